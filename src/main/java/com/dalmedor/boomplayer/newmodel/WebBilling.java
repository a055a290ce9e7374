/*
 * Holds a web billing option as an integer coin amount and an integer price.
 */
package com.dalmedor.boomplayer.newmodel;

public class WebBilling {
	
	private int coin;

	private int price;

	public int getCoin() {
		return coin;
	}

	public int getPrice() {
		return price;
	}
}

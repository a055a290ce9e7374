/*
 * Data holder with five public string fields for a shop.
 */
package com.dalmedor.boomplayer.model;

public class CardShopInfo {
	public String shopName;
	public String addr;
	public String city;
	public String country;
	public String phone;
}

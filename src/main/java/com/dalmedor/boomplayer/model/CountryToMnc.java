/*
 * Holds two public strings, cn and pcc, with no logic.
 */
package com.dalmedor.boomplayer.model;

public class CountryToMnc {
	public String cn;
	public String pcc;
}

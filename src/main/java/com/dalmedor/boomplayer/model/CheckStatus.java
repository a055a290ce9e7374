/*
 * Holds a single public checked flag, with no logic.
 */
package com.dalmedor.boomplayer.model;

public class CheckStatus {
	public boolean isChecked;
}

/*
 * Holds a public name and an integer size, nothing else.
 */
package com.dalmedor.boomplayer.model;

public class OfflineColsInfo {
	public String name;
	public int size;
}

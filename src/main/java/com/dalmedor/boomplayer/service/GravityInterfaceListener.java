/*
 * Callback type whose single method receives an integer rotate value.
 */
package com.dalmedor.boomplayer.service;

public interface GravityInterfaceListener {
	public void GravityChanged(int rotate);
}

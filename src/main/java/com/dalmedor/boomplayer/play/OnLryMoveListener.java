/*
 * Declares the no-argument pastLineTime callback, which RotateManager's loop calls once per tick.
 */
package com.dalmedor.boomplayer.play;

public abstract interface OnLryMoveListener {
	public abstract void pastLineTime();
}

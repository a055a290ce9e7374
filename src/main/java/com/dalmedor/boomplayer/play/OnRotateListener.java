/*
 * Declares a callback that receives the cover's current rotation angle in degrees.
 */
package com.dalmedor.boomplayer.play;

public abstract interface OnRotateListener {
	public abstract void onRotate(float degree);
}

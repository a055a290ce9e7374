/*
 * Receives the current cover rotation angle, in degrees, from RotateManager.
 */
package com.telnovel.boomplayer.pad.exclusive.view;

public interface OnRotateListener {
	void onRotate(float degree);
}

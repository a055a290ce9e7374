/*
 * Callback that RotateManager's loop thread invokes on each tick while it runs.
 */
package com.telnovel.boomplayer.pad.exclusive.view;

public interface OnLryMoveListener {
	void pastLineTime();
}

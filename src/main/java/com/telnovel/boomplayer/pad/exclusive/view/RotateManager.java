/*
 * Runs a single background loop that turns a cover angle and sends lyric-scroll ticks. getInstance
 * creates the shared instance lazily, and setting either listener starts the loop thread once.
 * While running, the loop wakes about every 30 ms; more than 2 s after START it adds 0.3 degrees
 * and reports the new angle, and on every pass it calls pastLineTime. While stopped or paused, the
 * thread waits on locker until START or RESUME notifies it. destroy ends the loop and drops the
 * shared instance, so the next getInstance builds a fresh one.
 */
package com.telnovel.boomplayer.pad.exclusive.view;

import android.util.Log;

public class RotateManager {

	private OnRotateListener rotateListener;
	private OnLryMoveListener onLryMoveListener;
	
	public static final int START_ROTATE = 1;
	public static final int STOP_ROTATE = 2;
	public static final int RESUME_ROTATE = 3;
	public static final int PAUSE_ROTATE = 4;
	
	private float curDegree;
	/**
	 * 0.3 degrees every 30 ms gives about 10 degrees per second, roughly 36 s per turn, plus the
	 * time each pass takes.
	 */
	private final float degreePerStep = 0.3f;
	private final int cycleIntervalTime = 30;
	/**
	 * Volatile because the loop thread reads it outside the lock; it is true until the first START
	 * or RESUME.
	 */
	private volatile boolean isStopRotate = true;
	private boolean isDestroy = false;
	private long startTime;
	
	private static RotateManager rotateManager;
	
	private final Object locker = new Object();
	
	private CycleThread cycleThread;

	private RotateManager() {
		
	}
	public static RotateManager getInstance(){
		if(rotateManager==null){
			rotateManager = new RotateManager();
		}
		return rotateManager;
	}
	
	public void setListener(OnRotateListener listener) {
		this.rotateListener = listener;
		setThread();
	}
	
	public void setOnLryMoveListener(OnLryMoveListener listener) {
		this.onLryMoveListener = listener;
		setThread();
	}
	
	/**
	 * Synchronized so that two listener setters cannot both create a thread; after destroy this
	 * instance never starts another.
	 */
	private synchronized void setThread(){
		if (cycleThread==null && !isDestroy) {
			cycleThread = new CycleThread();
			cycleThread.start();
		}
	}

	/**
	 * START resets the angle and the 2-second delay; RESUME keeps both, so a cover paused with
	 * PAUSE continues from its angle.
	 */
	public void rotateCover(int flag) {
		if (flag == START_ROTATE) {
			isStopRotate = false;
			curDegree = 0;
			startTime = System.currentTimeMillis();
			synchronized (locker) {
				locker.notify();
			}
		} else if (flag == STOP_ROTATE) {
			synchronized (locker) {
				// Stopping and resetting inside the lock means the loop, which checks the flag
				// under the same lock before advancing, cannot report an angle after this reset to
				// 0.
				isStopRotate = true;
				curDegree = 0;
				if (rotateListener != null) {
					rotateListener.onRotate(curDegree);
				}
			}
		} else if (flag == RESUME_ROTATE) {
			isStopRotate = false;
			synchronized (locker) {
				locker.notify();
			}
		} else if (flag == PAUSE_ROTATE) {
			// PAUSE keeps curDegree and sends no callback; the loop parks at its next check.
			isStopRotate = true;
		}
	}

	class CycleThread extends Thread {

		@Override
		public void run() {
			while (cycleThread != null && !isDestroy) {
				if (isStopRotate) {
					synchronized (locker) {
						try {
							// The condition is checked again after each wake, so the thread parks
							// again unless rotation resumed or destroy ran.
							while (isStopRotate && cycleThread != null && !isDestroy) {
								locker.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				long b = System.currentTimeMillis();
				try {
					// Rotation begins only 2 s after the START timestamp, even though the loop is
					// already running.
					if (b-startTime>2000 && rotateListener != null) {
						synchronized (locker) {
							if (!isStopRotate) {
								curDegree = (curDegree + degreePerStep) % 360;
								rotateListener.onRotate(curDegree);
							}
						}
					}
					// Lyric ticks run only while the loop is awake, so they pause together with
					// rotation.
					if (onLryMoveListener!=null) {
						onLryMoveListener.pastLineTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(cycleIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.e("MusicExclusive", "CycleThread end");
		}
	}

	public void setCurDegree(float degree) {
		curDegree = degree;
	}
	
	public float getCurDegree(){
		return curDegree;
	}

	public void destroy() {
		Log.e("MusicExclusive", "RotateManager destroy");
		// The flag is set before the notify so that the woken thread sees it and leaves both
		// loops; clearing cycleThread also ends the outer loop after the current sleep.
		isDestroy = true;
		synchronized (locker) {
			locker.notify();
		}
		cycleThread=null;
		rotateManager = null;
	}
	
}

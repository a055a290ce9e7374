/*
 * Drives a cover rotation from a single background thread that the first listener setter starts.
 * While running, each pass of the loop advances curDegree, reports it to the rotate listener and
 * then calls pastLineTime. When stopped, the loop blocks on locker. rotateCover switches the state
 * by flag: 1 restarts from 0 after a two-second delay, 2 stops and reports 0, 3 resumes from the
 * current angle, and 4 pauses at it.
 */
package com.dalmedor.boomplayer.play;

public class RotateManager
{
	public static final int START_ROTATE = 1;
	public static final int STOP_ROTATE = 2;
	public static final int RESUME_ROTATE = 3;
	public static final int PAUSE_ROTATE = 4;
	private static RotateManager rotateManager;
	private OnRotateListener rotateListener;
	private OnLryMoveListener onLryMoveListener;
	private float curDegree;
	private long startTime;
	private final float degreePerStep = 0.3F;
	private final int cycleIntervalTime = 30;
	private CycleThread cycleThread;
	/**
	 * Starts true, so the thread waits until a start or resume arrives. It is volatile because
	 * callers write it and the loop reads it outside the lock.
	 */
	private volatile boolean isStopRotate = true;
	private final Object locker = new Object();

	private RotateManager() {
	}

	public static RotateManager getInstance() {
		if (rotateManager == null) {
			rotateManager = new RotateManager();
		}
		return rotateManager;
	}

	public void setListener(OnRotateListener listener) {
		this.rotateListener = listener;
		setThread();
	}

	public void setOnLryMoveListener(OnLryMoveListener onLryMoveListener) {
		this.onLryMoveListener = onLryMoveListener;
		setThread();
	}

	/**
	 * Synchronized with a null check, so calls to both setters still create and start only one
	 * thread.
	 */
	private synchronized void setThread() {
		if (this.cycleThread == null) {
			cycleThread = new CycleThread();
			cycleThread.start();
		}
	}

	public void rotateCover(int flag) {
		if (flag == 1) {
			isStopRotate = false;
			curDegree = 0;
			startTime = System.currentTimeMillis();
			synchronized (locker) {
				locker.notify();
			}
		} else if (flag == 2) {
			// The stop runs under the lock, so a tick that is already advancing the angle finishes
			// before the reset to 0, and later ticks see the stopped flag.
			synchronized (locker) {
				isStopRotate = true;
				curDegree = 0;
				if (rotateListener != null) {
					rotateListener.onRotate(0);
				}
			}
		} else if (flag == 3) {
			// Resume keeps curDegree and startTime. If no start ever came, startTime is still 0,
			// so the two-second delay counts as already passed.
			isStopRotate = false;
			synchronized (locker) {
				locker.notify();
			}
		} else if (flag == 4) {
			isStopRotate = true;
		}
	}

	public void setCurDegree(float degree) {
		this.curDegree = degree;
	}

	public float getCurDegree() {
		return this.curDegree;
	}

	class CycleThread extends Thread {
		CycleThread() {
		}

		public void run() {
			while (cycleThread != null) {
				if (isStopRotate) {
					synchronized (locker) {
						try {
							// The flag is checked again after each wake, so a notify that arrives
							// while still stopped sends the thread back to waiting.
							while (isStopRotate) {
								locker.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				long now = System.currentTimeMillis();
				try {
					// rotation starts two seconds after START_ROTATE
					synchronized (locker) {
						if (!isStopRotate && (now - startTime > 2000L) && (rotateListener != null)) {
							// This adds 0.3 degrees per tick with a 30 ms sleep, or about 10
							// degrees a second. At the wrap, 359.9 + 0.3 gives 360.2, which % 360
							// turns into 0.2.
							curDegree = (0.3F + curDegree) % 360;
							rotateListener.onRotate(curDegree);
						}
					}
					if (onLryMoveListener != null) {
						onLryMoveListener.pastLineTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(30L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

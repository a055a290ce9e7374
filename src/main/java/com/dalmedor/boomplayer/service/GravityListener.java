/*
 * Turns accelerometer readings into a face-up, face-down or unknown state and reports changes to a
 * GravityInterfaceListener. Sensor events go to onGravitySensorEvent, which classifies the Z value
 * and passes it to setOrientation. That method stores the state and posts a delayed message, and
 * the message's handler delivers the stored value to the listener. Readings only arrive after
 * enable(true); enable(false) unregisters the sensor and drops any pending notification.
 */
package com.dalmedor.boomplayer.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Detect device up or down
 */
public final class GravityListener {
    private static final String TAG = "GravityListener";
    private static final boolean DEBUG = true;
    private static final boolean VDEBUG = true;

    public static final int ORIENTATION_UNKNOWN = 0;
    /*The device is face up*/
    public static final int ORIENTATION_UP = 1;
    /*The device is face down*/
    public static final int ORIENTATION_DOWN = 2;

    private static final int GRAVITY_CHANGED = 12346;

    /**
     * Last classified orientation. setOrientation writes it under the lock, and it is read when
     * the delayed message is handled, so the listener gets the value current at delivery time, not
     * at posting time.
     */
    private int mGravityOrientation;

    private GravityInterfaceListener mListener = null;
    private Sensor mSensor;
    private SensorManager mSensorManager;

    private int mPendingOrientation;
    /**
     * True until the first reading after enable(true); that reading sets the state without
     * notifying the listener.
     */
    private boolean mIsFirst = true;

    SensorEventListener mGravitySensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0..2] are the accelerometer's X, Y and Z axes, passed in as azimuth, pitch
            // and roll.
            onGravitySensorEvent(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs this
     * object, and that thread must have one.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GRAVITY_CHANGED:
                    synchronized(this) {
                        if (VDEBUG) Log.d(TAG, "orientation: " + (mGravityOrientation == ORIENTATION_UP ? "up" : (
                                mGravityOrientation == ORIENTATION_DOWN ? "down" : "unknown")));
                        mListener.GravityChanged(mGravityOrientation);
                    }
                    break;
            }
        }
    };

    public GravityListener(Context context, GravityInterfaceListener listener) {
        mListener = listener;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void enable(boolean enable) {
        if (DEBUG) Log.d(TAG, "enable(" + enable + ")");
        synchronized (this) {
            if (enable) {
                mIsFirst = true;
                mGravityOrientation = ORIENTATION_UNKNOWN;
                mSensorManager.registerListener(mGravitySensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mSensorManager.unregisterListener(mGravitySensorListener);
                // Removing queued messages stops a change detected just before disabling from
                // reaching the listener afterwards.
                mHandler.removeMessages(GRAVITY_CHANGED);
                mIsFirst = true;
            }
        }
    }

    private void onGravitySensorEvent(double azimuth, double pitch, double roll) {

        if(VDEBUG) Log.d(TAG, "onGravitySensorEvent("+azimuth+", "+pitch+", "+roll+")");
        // An event whose X value equals exactly -0.30 is ignored entirely.
        if(azimuth != -0.30) {
            // Z above -0.3 means up and Z below -2.0 means down; anything between stays unknown,
            // e.g. 9.8 gives up, -9.8 gives down and -1.0 gives unknown.
            int orientation = ORIENTATION_UNKNOWN;
            /*A greater *Z* value indicates the device is face up,
             * a low one that it is face down
             */
            if(roll > -0.3){
                orientation = ORIENTATION_UP;
            }else if (roll < -2.0){
                orientation = ORIENTATION_DOWN;
            }
            Log.d(TAG, " orientation: " + orientation);
            setOrientation(orientation);
        }
    }

    private void setOrientation(int orientation) {
        synchronized(this) {
            if (mIsFirst) {
                mGravityOrientation = orientation;
                mIsFirst = false;
            } else if(mGravityOrientation != orientation) {
                // Cancelling the pending message before posting a new one merges flips within 50
                // ms into a single notification that carries the latest state.
                mHandler.removeMessages(GRAVITY_CHANGED);
                mGravityOrientation = orientation;
                // Notify the listener after a short delay
                Message m = mHandler.obtainMessage(GRAVITY_CHANGED);
                mHandler.sendMessageDelayed(m, 50);
            }
        }
    }
}

// Stand-in for the device's FM tuner service (com.mediatek.FMRadio, not served): a Service that
// the start and tests bind in the device's place. Its tuner answers from what it is told: the
// device opens and closes, powers up on the frequency it is given and reports it back, and keeps
// the earphone setting.
package com.mediatek.FMRadio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FMRadioService extends Service {
    private final Tuner tuner = new Tuner();

    @Override
    public IBinder onBind(Intent intent) {
        return tuner;
    }

    public static class Tuner extends IFMRadioService.Stub {
        private boolean deviceOpen;
        private boolean powerUp;
        private boolean earphoneUsed;
        private float frequency;

        @Override
        public synchronized boolean openDevice() {
            deviceOpen = true;
            return true;
        }

        @Override
        public synchronized boolean closeDevice() {
            powerUp = false;
            deviceOpen = false;
            return true;
        }

        @Override
        public synchronized boolean isDeviceOpen() {
            return deviceOpen;
        }

        /** Tunes to the frequency (in MHz); only an open device powers up. */
        @Override
        public synchronized boolean powerUpAsync(float frequency) {
            if (!deviceOpen) {
                return false;
            }
            this.frequency = frequency;
            powerUp = true;
            return true;
        }

        @Override
        public synchronized boolean powerDownAsync() {
            powerUp = false;
            return true;
        }

        @Override
        public synchronized boolean isPowerUp() {
            return powerUp;
        }

        @Override
        public synchronized boolean setMute(boolean mute) {
            return true;
        }

        @Override
        public synchronized void useEarphone(boolean use) {
            earphoneUsed = use;
        }

        @Override
        public synchronized boolean isEarphoneUsed() {
            return earphoneUsed;
        }

        /** The frequency last tuned to, 0 before any. */
        public synchronized float getFrequency() {
            return frequency;
        }
    }
}

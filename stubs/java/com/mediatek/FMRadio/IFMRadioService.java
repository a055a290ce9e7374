// Stand-in for the device's FM tuner service interface (com.mediatek.FMRadio, not served): the
// calls FMPlayer makes, written AIDL-style as an interface with a Stub. Stub.asInterface answers
// for a tuner in this process (such as FMRadioService); any other binder gives null, which
// FMPlayer treats as "FM not supported".
package com.mediatek.FMRadio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFMRadioService extends IInterface {

    boolean openDevice() throws RemoteException;

    boolean closeDevice() throws RemoteException;

    boolean isDeviceOpen() throws RemoteException;

    boolean powerUpAsync(float frequency) throws RemoteException;

    boolean powerDownAsync() throws RemoteException;

    boolean isPowerUp() throws RemoteException;

    boolean setMute(boolean mute) throws RemoteException;

    void useEarphone(boolean use) throws RemoteException;

    boolean isEarphoneUsed() throws RemoteException;

    abstract class Stub extends Binder implements IFMRadioService {
        private static final String DESCRIPTOR = "com.mediatek.FMRadio.IFMRadioService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFMRadioService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IFMRadioService ? (IFMRadioService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Defines a one-method binder callback, along with the Stub and Proxy pair that carries it between
 * processes. A local object extends Stub, and the Stub constructor registers it under the
 * descriptor. A peer wraps a received IBinder with asInterface: it gets the object itself in the
 * same process, or a Proxy otherwise. Proxy.onAnimationFinished sends just the descriptor token in
 * a one-way transaction, which Stub.onTransact checks and turns into the local callback.
 */
package com.amazon.ledcontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the LED service tells an {@link Animation} that it has finished
 * (the form the AIDL compiler gives such an interface).
 */
public interface IAnimationTracker extends IInterface {

    void onAnimationFinished() throws RemoteException;

    abstract class Stub extends Binder implements IAnimationTracker {
        private static final String DESCRIPTOR = "com.amazon.ledcontroller.IAnimationTracker";
        /**
         * Code of the only transaction; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onAnimationFinished = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAnimationTracker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAnimationTracker) {
                return (IAnimationTracker) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onAnimationFinished) {
                // Throws SecurityException when the token in the parcel differs from the
                // descriptor, so the callback never runs for a foreign interface.
                data.enforceInterface(DESCRIPTOR);
                onAnimationFinished();
                return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAnimationTracker {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAnimationFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY means the caller does not wait, so no reply parcel is passed and
                    // none has to be recycled.
                    mRemote.transact(TRANSACTION_onAnimationFinished, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

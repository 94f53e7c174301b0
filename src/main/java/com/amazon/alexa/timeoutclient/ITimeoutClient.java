/*
 * Defines a callback interface of four argument-less commands and the Binder plumbing that carries
 * them between processes. A holder of an IBinder calls Stub.asInterface to get either the local
 * implementation or a Proxy. Each Proxy method writes the interface token into a Parcel and sends
 * a one-way transaction whose code names the method. Stub.onTransact checks the token and
 * dispatches that code to the subclass's matching method. Proxy and Stub share DESCRIPTOR and the
 * TRANSACTION_ codes, so both sides must change together.
 */
package com.amazon.alexa.timeoutclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL for a timeout client which receives lifecycle callbacks from the timeout server
 */
public interface ITimeoutClient extends IInterface {
    /**
     * The Proxy sends each of these four calls with FLAG_ONEWAY and no reply Parcel, so a remote
     * caller does not wait for the implementation to run and gets no result back.
     */
    void launch() throws RemoteException;
    void resetTimeout() throws RemoteException;
    void stopTimeout() throws RemoteException;
    void dismiss() throws RemoteException;

    /**
     * Concrete stub implementation which maps from interface methods to low-level binder transact
     * calls. Handles server-side IPC logic for stub, delegating actual work to the subclass's
     * ITimeoutClient implementation.
     */
    abstract class Stub extends Binder implements ITimeoutClient {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; Proxy writes and
         * onTransact matches the same constant, so changing one value routes that call elsewhere.
         */
        static final int TRANSACTION_launch = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_resetTimeout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopTimeout = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_dismiss = IBinder.FIRST_CALL_TRANSACTION + 3;

        private static final String DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutClient";

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface return this object itself,
            // with no Parcel work, for a binder held in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert an IBinder to the ITimeoutClient interface. If the IBinder object
         * is a local instance of ITimeoutClient, return it - otherwise, return a wrapping
         * proxy which converts binder calls to IPC.
         */
        public static ITimeoutClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof ITimeoutClient)) {
                return (ITimeoutClient)iface;
            } else {
                // A binder without a local ITimeoutClient is wrapped so that each call goes
                // through transact.
                return new Proxy(obj);
            }
        }

        /** {@inheritDoc} */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_launch:
                    // enforceInterface compares the token the Proxy wrote with DESCRIPTOR and
                    // throws on a mismatch instead of calling launch.
                    data.enforceInterface(DESCRIPTOR);
                    launch();
                    return true;
                case TRANSACTION_resetTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    resetTimeout();
                    return true;
                case TRANSACTION_stopTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    stopTimeout();
                    return true;
                case TRANSACTION_dismiss:
                    data.enforceInterface(DESCRIPTOR);
                    dismiss();
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITimeoutClient {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on through writeStrongBinder
                // sends the original object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** {@inheritDoc} */
            @Override
            public void launch() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_launch, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void resetTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void stopTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void dismiss() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismiss, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Carries five commands, each keyed by an interaction ParcelUuid, from a caller to a timeout
 * service across processes. Stub.asInterface yields either the local implementation or a Proxy.
 * Each Proxy method writes the interface token and its arguments into a Parcel in a fixed order
 * and sends a one-way transaction. Stub.onTransact reads the arguments back in that same order
 * before calling the subclass's method. Nullable parcelable arguments travel behind an int marker,
 * and register also carries an ITimeoutClient binder that gives the receiver a channel for calling
 * the client back.
 */
package com.amazon.alexa.timeoutclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;

import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * AIDL for a timeout server which receives lifecycle callbacks from a timeout client
 */
public interface ITimeoutService extends IInterface {
    /**
     * The Proxy sends each of these calls with FLAG_ONEWAY and no reply, so a remote caller does
     * not wait for them to run and gets no result back.
     */
    void register(ParcelUuid interactionID, ITimeoutClient client, TimeoutPolicy timeoutPolicy,
                  long timeoutInMillis) throws RemoteException;
    void setTimeout(ParcelUuid interactionID, TimeoutPolicy timeoutPolicy,
                    long timeoutInMillis) throws RemoteException;
    void timeout(ParcelUuid interactionID) throws RemoteException;
    void onBroughtToFront(ParcelUuid interactionID) throws RemoteException;
    void onDestroy(ParcelUuid interactionID) throws RemoteException;

    /**
     * Concrete stub implementation which maps from interface methods to low-level binder transact
     * calls. Handles server-side IPC logic for stub, delegating actual work to the subclass's
     * ITimeoutService implementation.
     */
    abstract class Stub extends Binder implements ITimeoutService {
        /**
         * Codes run up from FIRST_CALL_TRANSACTION in declaration order and are shared by Proxy
         * and onTransact; both sides must agree on every value.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setTimeout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_timeout = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBroughtToFront = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDestroy = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * This is the token that enforceInterface checks on every call, and the key the
         * constructor registers through attachInterface for local lookups.
         */
        private static final String DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert an IBinder to the ITimeoutService interface. If the IBinder object
         * is a local instance of ITimeoutService, return it - otherwise, return a wrapping
         * proxy which converts binder calls to IPC.
         */
        public static ITimeoutService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof ITimeoutService)) {
                return (ITimeoutService)iface;
            } else {
                // A binder without a local ITimeoutService is wrapped so that each call becomes a
                // Parcel transaction.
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
                case TRANSACTION_register:
                    // Reads must mirror Proxy.register exactly: marker and uuid, client binder,
                    // marker and policy, then the long. Reading out of order would misread every
                    // later field.
                    data.enforceInterface(DESCRIPTOR);

                    ParcelUuid id = null;
                    // A marker of 0 means the caller passed null, so id stays null; any nonzero
                    // marker is followed by the uuid's own parcel form.
                    if (data.readInt() != 0) {
                        id = ParcelUuid.CREATOR.createFromParcel(data);
                    }
                    // A null binder makes asInterface return null. Otherwise the server gets a
                    // proxy, or the client object itself when it lives in this process, through
                    // which it can call launch, resetTimeout, stopTimeout or dismiss.
                    ITimeoutClient client = ITimeoutClient.Stub.asInterface(data.readStrongBinder());
                    TimeoutPolicy timeoutPolicy = null;
                    if (data.readInt() != 0) {
                        timeoutPolicy = TimeoutPolicy.CREATOR.createFromParcel(data);
                    }
                    // The long arrives as sent, with no range check, so zero and negative values
                    // reach register unchanged.
                    long timeoutInMillis = data.readLong();
                    register(id, client, timeoutPolicy, timeoutInMillis);
                    return true;
                case TRANSACTION_setTimeout:
                    // This has the same layout as register minus the client binder: uuid marker
                    // and uuid, policy marker and policy, then the long.
                    data.enforceInterface(DESCRIPTOR);

                    ParcelUuid setId = null;
                    if (data.readInt() != 0) {
                        setId = ParcelUuid.CREATOR.createFromParcel(data);
                    }
                    TimeoutPolicy setPolicy = null;
                    if (data.readInt() != 0) {
                        setPolicy = TimeoutPolicy.CREATOR.createFromParcel(data);
                    }
                    long setTimeoutInMillis = data.readLong();
                    setTimeout(setId, setPolicy, setTimeoutInMillis);
                    return true;
                case TRANSACTION_timeout:
                    // timeout, onBroughtToFront and onDestroy each carry only the marker and the
                    // optional uuid.
                    data.enforceInterface(DESCRIPTOR);
                    ParcelUuid timeoutId = null;
                    if (data.readInt() != 0) {
                        timeoutId = ParcelUuid.CREATOR.createFromParcel(data);
                    }
                    timeout(timeoutId);
                    return true;
                case TRANSACTION_onBroughtToFront:
                    data.enforceInterface(DESCRIPTOR);
                    ParcelUuid toFrontId = null;
                    if (data.readInt() != 0) {
                        toFrontId = ParcelUuid.CREATOR.createFromParcel(data);
                    }
                    onBroughtToFront(toFrontId);
                    return true;
                case TRANSACTION_onDestroy:
                    data.enforceInterface(DESCRIPTOR);
                    ParcelUuid onDestroyId = null;
                    if (data.readInt() != 0) {
                        onDestroyId = ParcelUuid.CREATOR.createFromParcel(data);
                    }
                    onDestroy(onDestroyId);
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query by writing DESCRIPTOR into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITimeoutService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so this proxy can itself be passed on through
                // writeStrongBinder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** {@inheritDoc} */
            @Override
            public void register(ParcelUuid interactionID, ITimeoutClient client,
                                 TimeoutPolicy timeoutPolicy,
                                 long timeoutInMillis) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // A non-null id is written as 1 followed by the uuid, and null as just 0. For
                    // example, a null id, a non-null policy and 5000 produce 0, the client binder,
                    // 1, the policy's fields, then 5000.
                    if (interactionID != null) {
                        data.writeInt(1);
                        interactionID.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null client is written as a null binder. A Proxy client contributes its
                    // remote binder, and a local Stub contributes itself.
                    data.writeStrongBinder(client != null ? client.asBinder() : null);

                    if (timeoutPolicy != null) {
                        data.writeInt(1);
                        timeoutPolicy.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeLong(timeoutInMillis);

                    // There is no reply Parcel: with FLAG_ONEWAY the call returns once sent, so an
                    // exception thrown by the service's register is not seen here.
                    mRemote.transact(Stub.TRANSACTION_register, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void setTimeout(ParcelUuid interactionID, TimeoutPolicy timeoutPolicy,
                                   long timeoutInMillis) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (interactionID != null) {
                        data.writeInt(1);
                        interactionID.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (timeoutPolicy != null) {
                        data.writeInt(1);
                        timeoutPolicy.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The long is written after the two marker-prefixed values, matching the order
                    // the setTimeout case reads them in.
                    data.writeLong(timeoutInMillis);

                    mRemote.transact(Stub.TRANSACTION_setTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void timeout(ParcelUuid interactionID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // This uses the same null-marker scheme as register, so onTransact can hand a
                    // null id through to timeout.
                    if (interactionID != null) {
                        data.writeInt(1);
                        interactionID.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_timeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void onBroughtToFront(ParcelUuid interactionID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (interactionID != null) {
                        data.writeInt(1);
                        interactionID.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onBroughtToFront, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /** {@inheritDoc} */
            @Override
            public void onDestroy(ParcelUuid interactionID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (interactionID != null) {
                        data.writeInt(1);
                        interactionID.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onDestroy, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Defines the Binder interface a client uses to drive the service: registering and unregistering
 * IECClient callbacks, setting a computer-vision mode, and managing a timeout policy. Stub is the
 * service side that decodes transactions and calls the abstract methods, and Proxy is the client
 * side returned by asInterface to callers such as EnvironmentContextClient. The three timeout
 * calls are synchronous: the proxy sends a reply parcel with flags 0 and reads an exception status
 * from it, which onTransact fills with writeNoException. register, unregister and setCVMode are
 * one-way and send no reply parcel. Callbacks and the mode object travel as binders, so the
 * receiver gets a handle to the sender's object rather than a copy.
 */
package com.amazon.knight.ecs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.amazon.knight.ecs.cv.ICVMode;

public interface IECService extends IInterface {

    void setTimeout(TimeoutPolicy timeoutPolicy) throws RemoteException;

    void clearTimeout() throws RemoteException;

    void timeout() throws RemoteException;

    void register(IECClient callback) throws RemoteException;

    void unregister(IECClient callback) throws RemoteException;

    void setCVMode(ICVMode cvMode) throws RemoteException;

    abstract class Stub extends Binder implements IECService {

        /**
         * The proxy writes this as the interface token, and each case checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.amazon.knight.ecs.IECService";

        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 5, and the switch in onTransact and the
         * proxy methods must use the same number for the same call.
         */
        static final int TRANSACTION_setTimeout = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_clearTimeout = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_timeout = (FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_register = (FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_unregister = (FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_setCVMode = (FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IECService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A binder from this process yields the local stub, so calls run directly; any other
            // binder gets a Proxy that transacts across processes.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IECService)) {
                return ((IECService) iin);
            }
            return (new Proxy(obj));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_setTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    TimeoutPolicy _arg0;
                    // A 0 flag decodes to a null policy; any other value means a TimeoutPolicy
                    // follows and is read by its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = TimeoutPolicy.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setTimeout(_arg0);
                    // This writes the success marker that the proxy's _reply.readException()
                    // consumes for synchronous calls.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearTimeout();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_timeout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.timeout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    IECClient _arg0;
                    // The caller's callback arrives as a binder, and IECClient.Stub.asInterface
                    // turns it into an IECClient that the service can call back. A null binder
                    // gives null.
                    _arg0 = IECClient.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    // No reply is written because the proxy sends register one-way.
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    IECClient _arg0;
                    // For a remote caller, asInterface can build a new Proxy on each call, so
                    // matching this callback to the registered one has to go by asBinder() rather
                    // than by the IECClient reference.
                    _arg0 = IECClient.Stub.asInterface(data.readStrongBinder());
                    this.unregister(_arg0);
                    return true;
                }

                case TRANSACTION_setCVMode: {
                    data.enforceInterface(DESCRIPTOR);

                    // The mode arrives as a binder and is wrapped as an ICVMode, not unparceled
                    // from fields.
                    ICVMode cvMode = ICVMode.Stub.asInterface(data.readStrongBinder());
                    this.setCVMode(cvMode);

                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IECService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setTimeout(TimeoutPolicy timeoutPolicy) throws RemoteException {
                // Synchronous calls need both a data parcel and a reply parcel, and both are
                // recycled in finally, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Call the other side
                    if (timeoutPolicy != null) {
                        _data.writeInt(1);
                        timeoutPolicy.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes transact block until the service's onTransact has returned and
                    // filled _reply.
                    this.mRemote.transact(Stub.TRANSACTION_setTimeout, _data, _reply, 0);
                    // This rethrows an exception the service reported in the reply, or returns
                    // normally after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Call the other side
                    this.mRemote.transact(Stub.TRANSACTION_clearTimeout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void timeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Call the other side
                    this.mRemote.transact(Stub.TRANSACTION_timeout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void register(IECClient callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Call the other side
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // The call is one-way, so it returns before the service has recorded the
                    // callback.
                    this.mRemote.transact(Stub.TRANSACTION_register, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregister(IECClient callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Call the other side
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_unregister, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setCVMode(ICVMode cvMode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null mode is sent as a null binder, which the service side receives as a
                    // null ICVMode.
                    _data.writeStrongBinder((cvMode != null) ? cvMode.asBinder() : null);
                    // The call is one-way, so the caller neither waits for the mode change nor
                    // sees any exception the service throws while applying it.
                    this.mRemote.transact(Stub.TRANSACTION_setCVMode, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }
}

/*
 * Defines the Binder interface through which the service pushes computer-vision events and JSON
 * payloads back to a client. Stub is the receiving side: a client subclasses it, as
 * EnvironmentContextClient does with mClientCallback, and onTransact decodes each incoming
 * transaction into a method call. Proxy is the sending side: it packs each call into a Parcel with
 * the same descriptor and transaction code. Both calls are one-way, so the sender passes no reply
 * parcel and does not wait for the handler to run.
 */
package com.amazon.knight.ecs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.amazon.knight.ecs.cv.CVEvent;

public interface IECClient extends IInterface {

    void onCVEvent(CVEvent e) throws RemoteException;

    void onJSONPayload(String jsonData) throws RemoteException;

    abstract class Stub extends Binder implements IECClient {

        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on receipt,
         * so both sides must use the same string or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.amazon.knight.ecs.IECClient";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, for example onJSONPayload is
         * FIRST_CALL_TRANSACTION + 1, and the proxy and the onTransact switch must map each number
         * to the same method.
         */
        static final int TRANSACTION_onCVEvent = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onJSONPayload = (FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IECClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A binder from this process yields the local stub, so calls skip parceling; any other
            // binder is wrapped in a Proxy that transacts across processes.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IECClient)) {
                return ((IECClient) iin);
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

                case TRANSACTION_onCVEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    CVEvent _arg0;
                    // The leading int is the presence flag the proxy writes: 0 decodes to a null
                    // event, and any other value means a CVEvent follows and is read by its
                    // CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = CVEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // No reply is written because the proxy sends this call one-way.
                    this.onCVEvent(_arg0);
                    return true;
                }

                case TRANSACTION_onJSONPayload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onJSONPayload(_arg0);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IECClient {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onCVEvent(CVEvent e) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, so it is returned even
                // if transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IECClient.Stub.DESCRIPTOR);
                    // Call the other side
                    if (e != null) {
                        // The 1 before the event body is the presence flag that onTransact checks
                        // with readInt.
                        _data.writeInt(1);
                        e.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
                    // client to handle the event.
                    this.mRemote.transact(Stub.TRANSACTION_onCVEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onJSONPayload(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IECClient.Stub.DESCRIPTOR);
                    // Call the other side
                    _data.writeString(jsonData);
                    this.mRemote.transact(Stub.TRANSACTION_onJSONPayload, _data, null,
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

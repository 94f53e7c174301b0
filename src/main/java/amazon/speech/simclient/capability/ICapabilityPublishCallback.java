/*
 * Defines a Binder callback whose only method, onResult, carries a single string from one process
 * to another. A receiver subclasses Stub and implements onResult. A sender wraps the receiver's
 * IBinder with asInterface, which hands back the local object when it lives in the same process
 * and otherwise a Proxy. The Proxy writes the descriptor token and the string into a Parcel and
 * sends them as transaction 1. Stub.onTransact then reads them back in the same order and calls
 * onResult.
 */
package amazon.speech.simclient.capability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICapabilityPublishCallback extends IInterface {
    public static abstract class Stub extends Binder implements ICapabilityPublishCallback {
        private static final String DESCRIPTOR = "amazon.speech.simclient.capability.ICapabilityPublishCallback";
        /**
         * Transaction code shared by Proxy.onResult and onTransact; if only one side changes it,
         * incoming calls fall through to the default branch and onResult is never invoked.
         */
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements ICapabilityPublishCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onResult(String resultStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(resultStr);
                    // The call is one-way: it returns without waiting for the receiver, so
                    // no reply parcel is passed and the receiver's exceptions never reach the
                    // caller.
                    this.mRemote.transact(TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it, which lets asInterface skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICapabilityPublishCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // For a binder in this process this yields the Stub itself, so onResult then runs as a
            // plain method call with no parceling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ICapabilityPublishCallback)) {
                return (ICapabilityPublishCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    // Throws SecurityException before any field is read if the leading token is
                    // not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readString());
                    return true;
                // The descriptor written here must match the token the proxy writes.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(String str) throws RemoteException;
}

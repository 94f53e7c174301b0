/*
 * Declares a cross-process callback that delivers one string result through onResult, built like
 * the publish callback but under its own descriptor. The receiving side extends Stub and
 * implements onResult. The sending side calls asInterface on the receiver's IBinder. It gets the
 * Stub directly when both sides share a process, or else a Proxy that marshals the string with an
 * interface token as transaction 1. onTransact checks that token, reads the string and dispatches
 * it to onResult. Any other code goes to Binder's default handling.
 */
package amazon.speech.simclient.capability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICapabilityQueryCallback extends IInterface {
    public static abstract class Stub extends Binder implements ICapabilityQueryCallback {
        private static final String DESCRIPTOR = "amazon.speech.simclient.capability.ICapabilityQueryCallback";
        /**
         * Both the Proxy and onTransact key on this code, so the two must stay equal for the call
         * to reach onResult.
         */
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements ICapabilityQueryCallback {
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
                    // This is a one-way call. The caller does not block on the receiver,
                    // reply is null, and failures inside the receiver's onResult are not reported
                    // back.
                    this.mRemote.transact(TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs whether or not transact throws, returning the parcel to the pool.
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what makes queryLocalInterface find this object, so
            // same-process callers bypass marshaling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICapabilityQueryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under this descriptor
            // that does not implement the interface; such a binder falls through to a Proxy.
            if (queryLocalInterface != null && (queryLocalInterface instanceof ICapabilityQueryCallback)) {
                return (ICapabilityQueryCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    // Rejects a parcel whose token differs from DESCRIPTOR, so the string is only
                    // read from calls aimed at this interface.
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readString());
                    return true;
                // Answered with the descriptor so the other side can check which interface this binder
                // implements.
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

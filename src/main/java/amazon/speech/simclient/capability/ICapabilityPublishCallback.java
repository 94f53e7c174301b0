package amazon.speech.simclient.capability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICapabilityPublishCallback extends IInterface {
    public static abstract class Stub extends Binder implements ICapabilityPublishCallback {
        private static final String DESCRIPTOR = "amazon.speech.simclient.capability.ICapabilityPublishCallback";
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
                return "amazon.speech.simclient.capability.ICapabilityPublishCallback";
            }

            public void onResult(String resultStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.capability.ICapabilityPublishCallback");
                    _data.writeString(resultStr);
                    // Flag 1 is FLAG_ONEWAY. The call returns without waiting for the receiver, so
                    // no reply parcel is passed and the receiver's exceptions never reach the
                    // caller.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // The parcel goes back to the pool even when transact throws.
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "amazon.speech.simclient.capability.ICapabilityPublishCallback");
        }

        public static ICapabilityPublishCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("amazon.speech.simclient.capability.ICapabilityPublishCallback");
            // A binder from the same process yields the local object, so onResult is called
            // directly without parceling.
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
                case 1:
                    // Parcels whose interface token differs from this descriptor throw here,
                    // before onResult runs.
                    data.enforceInterface("amazon.speech.simclient.capability.ICapabilityPublishCallback");
                    onResult(data.readString());
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION. The descriptor written here must
                // match the token the proxy writes.
                case 1598968902:
                    reply.writeString("amazon.speech.simclient.capability.ICapabilityPublishCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(String str) throws RemoteException;
}

/*
 * Defines a Binder interface with two string-returning calls, a Stub for the serving side and a
 * Proxy for callers. asInterface gives a caller either the local object or a Proxy. Each Proxy
 * call writes the interface token, transacts with its code and then reads an exception marker and
 * a string. Stub.onTransact checks the token, calls the concrete method and writes the marker and
 * result back in that same order.
 */
package com.amazon.knight.ecs.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICVMode extends IInterface {

	public String getCVMode() throws RemoteException;

	public String getTrackingUUID() throws RemoteException;

	public abstract class Stub extends Binder implements ICVMode {

		private static final String DESCRIPTOR = "com.amazon.knight.ecs.cv.ICVMode";

		/**
		 * Proxy and Stub must agree on these codes. They start at FIRST_CALL_TRANSACTION, so they
		 * stay clear of system codes such as INTERFACE_TRANSACTION.
		 */
		static final int TRANSACTION_getCVMode = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_getTrackingUUID = (IBinder.FIRST_CALL_TRANSACTION + 1);
		 
		/**
		 * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
		 * in asInterface find it within the same process.
		 */
		public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose Stub lives in this process is returned
         * directly, with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static ICVMode asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICVMode))) {
                return ((ICVMode) iin);
            }
            return new Proxy(obj);
        }
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
            case TRANSACTION_getCVMode:
                // enforceInterface rejects a call whose token, written by writeInterfaceToken,
                // does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String res = this.getCVMode();
                reply.writeNoException();
                reply.writeString(res);
                return true;
            case TRANSACTION_getTrackingUUID:
                data.enforceInterface(DESCRIPTOR);
                String uuid = this.getTrackingUUID();
                reply.writeNoException();
                reply.writeString(uuid);
                return true;
            // Descriptor queries are answered without a token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default: {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
    
    @Override
    public IBinder asBinder() {
        return (IBinder) this;
        }
        
    private static class Proxy implements ICVMode {
        private IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public String getCVMode() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                // Flags 0 make this a two-way call that blocks until the reply arrives.
                mRemote.transact(Stub.TRANSACTION_getCVMode, _data, _reply,
                        0);
                // readException rethrows an exception the remote side reported. This is why Stub
                // writes writeNoException before the result.
                _reply.readException();
                _result = _reply.readString();
            } finally {
                // Both parcels are recycled even when transact throws.
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

        @Override
        public String getTrackingUUID() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_getTrackingUUID, _data, _reply,
                        0);
                _reply.readException();
                // The reply holds the string that onTransact wrote after the exception marker.
                _result = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }
	}
}

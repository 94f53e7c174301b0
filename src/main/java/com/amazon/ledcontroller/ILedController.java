/*
 * Declares the LED service's remote API and implements both ends of it over Binder: the service
 * extends Stub, and clients in other processes get a Proxy from asInterface. Each Proxy method
 * writes the descriptor and its arguments through the shared call helper, blocks on a transaction
 * and rethrows any exception the service reported. Stub.onTransact reads the same values in the
 * same order and dispatches on the transaction code. Animations are started, stopped or handed off
 * by passing tracker binders, and brightness can be set, read or left to automatic control.
 */
package com.amazon.ledcontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device's LED system service, registered with the service manager as
 * "LedController" (the form the AIDL compiler gives such an interface). Animations are known by
 * their tracker binder; brightness listeners by their manager's binder.
 */
public interface ILedController extends IInterface {

    void startAnimation(IBinder tracker, String animationId, int transparency, String resource,
                        int layer, int autoStop) throws RemoteException;

    void stopAnimation(IBinder tracker) throws RemoteException;

    void clearAnimation(String animationId) throws RemoteException;

    void handoff(IBinder fromTracker, IBinder toTracker, String animationId, int transparency,
                 String resource, int layer) throws RemoteException;

    void startAutoBrightness() throws RemoteException;

    void stopAutoBrightness() throws RemoteException;

    void setBrightness(int brightness) throws RemoteException;

    int getBrightness() throws RemoteException;

    int getLedCount() throws RemoteException;

    void registerBrightnessChangeListener(IBinder listener) throws RemoteException;

    void unregisterBrightnessChangeListener(IBinder listener) throws RemoteException;

    /** The ids of the running animations, separated by spaces. */
    String getActiveAnimations() throws RemoteException;

    abstract class Stub extends Binder implements ILedController {
        private static final String DESCRIPTOR = "com.amazon.ledcontroller.ILedController";
        /**
         * Codes run consecutively from here, and onTransact's range check assumes START_ANIMATION
         * is lowest and GET_ACTIVE_ANIMATIONS highest. A new call must go at the end with the
         * upper bound moved, or it is either rejected or, through default, answered as
         * getActiveAnimations.
         */
        static final int START_ANIMATION = IBinder.FIRST_CALL_TRANSACTION;
        static final int STOP_ANIMATION = START_ANIMATION + 1;
        static final int CLEAR_ANIMATION = START_ANIMATION + 2;
        static final int HANDOFF = START_ANIMATION + 3;
        static final int START_AUTO_BRIGHTNESS = START_ANIMATION + 4;
        static final int STOP_AUTO_BRIGHTNESS = START_ANIMATION + 5;
        static final int SET_BRIGHTNESS = START_ANIMATION + 6;
        static final int GET_BRIGHTNESS = START_ANIMATION + 7;
        static final int GET_LED_COUNT = START_ANIMATION + 8;
        static final int REGISTER_LISTENER = START_ANIMATION + 9;
        static final int UNREGISTER_LISTENER = START_ANIMATION + 10;
        static final int GET_ACTIVE_ANIMATIONS = START_ANIMATION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * or a Proxy that sends transactions otherwise.
         */
        public static ILedController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILedController) {
                return (ILedController) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the range go to Binder before enforceInterface, so they are never
            // checked against this descriptor.
            if (code < START_ANIMATION || code > GET_ACTIVE_ANIMATIONS) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs, before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case START_ANIMATION:
                    // Java evaluates arguments left to right, so these reads follow
                    // Proxy.startAnimation's writes: tracker, id, transparency, resource, layer,
                    // autoStop. Reordering either side shifts every later value.
                    startAnimation(data.readStrongBinder(), data.readString(), data.readInt(),
                            data.readString(), data.readInt(), data.readInt());
                    break;
                case STOP_ANIMATION:
                    stopAnimation(data.readStrongBinder());
                    break;
                case CLEAR_ANIMATION:
                    clearAnimation(data.readString());
                    break;
                case HANDOFF:
                    // Both binders come first, from then to, as Proxy.handoff writes them.
                    handoff(data.readStrongBinder(), data.readStrongBinder(), data.readString(),
                            data.readInt(), data.readString(), data.readInt());
                    break;
                case START_AUTO_BRIGHTNESS:
                    startAutoBrightness();
                    break;
                case STOP_AUTO_BRIGHTNESS:
                    stopAutoBrightness();
                    break;
                case SET_BRIGHTNESS:
                    setBrightness(data.readInt());
                    break;
                case GET_BRIGHTNESS:
                    // The no-exception header goes before the result, because Proxy.call consumes
                    // it with readException before the caller reads the int.
                    reply.writeNoException();
                    reply.writeInt(getBrightness());
                    return true;
                case GET_LED_COUNT:
                    reply.writeNoException();
                    reply.writeInt(getLedCount());
                    return true;
                case REGISTER_LISTENER:
                    registerBrightnessChangeListener(data.readStrongBinder());
                    break;
                case UNREGISTER_LISTENER:
                    unregisterBrightnessChangeListener(data.readStrongBinder());
                    break;
                // Only GET_ACTIVE_ANIMATIONS reaches default, because the range check above admits
                // no other unhandled code.
                default:
                    reply.writeNoException();
                    reply.writeString(getActiveAnimations());
                    return true;
            }
            // Void calls still write the header, since every Proxy call transacts synchronously
            // and then calls readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ILedController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Writes the arguments of one call. */
            private interface Args {
                void writeTo(Parcel data);
            }

            /**
             * Returns the reply positioned after the exception header; the caller owns it and must
             * recycle it. When a RemoteException or RuntimeException escapes, the reply is
             * recycled here before rethrowing. The data parcel is recycled on every path.
             */
            private Parcel call(int code, Args args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    args.writeTo(data);
                    // Flags 0 makes the call block until the service has replied, unlike the
                    // one-way tracker callback.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows locally any exception the service side wrote into the reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void startAnimation(IBinder tracker, String animationId, int transparency, String resource,
                                       int layer, int autoStop) throws RemoteException {
                // The lambda writes in the order onTransact reads. The reply holds nothing past
                // its header, so it is recycled at once.
                call(START_ANIMATION, data -> {
                    data.writeStrongBinder(tracker);
                    data.writeString(animationId);
                    data.writeInt(transparency);
                    data.writeString(resource);
                    data.writeInt(layer);
                    data.writeInt(autoStop);
                }).recycle();
            }

            @Override
            public void stopAnimation(IBinder tracker) throws RemoteException {
                call(STOP_ANIMATION, data -> data.writeStrongBinder(tracker)).recycle();
            }

            @Override
            public void clearAnimation(String animationId) throws RemoteException {
                call(CLEAR_ANIMATION, data -> data.writeString(animationId)).recycle();
            }

            @Override
            public void handoff(IBinder fromTracker, IBinder toTracker, String animationId, int transparency,
                                String resource, int layer) throws RemoteException {
                call(HANDOFF, data -> {
                    data.writeStrongBinder(fromTracker);
                    data.writeStrongBinder(toTracker);
                    data.writeString(animationId);
                    data.writeInt(transparency);
                    data.writeString(resource);
                    data.writeInt(layer);
                }).recycle();
            }

            @Override
            public void startAutoBrightness() throws RemoteException {
                // Calls without arguments pass an empty writer, so only the interface token is
                // sent.
                call(START_AUTO_BRIGHTNESS, data -> { }).recycle();
            }

            @Override
            public void stopAutoBrightness() throws RemoteException {
                call(STOP_AUTO_BRIGHTNESS, data -> { }).recycle();
            }

            @Override
            public void setBrightness(int brightness) throws RemoteException {
                call(SET_BRIGHTNESS, data -> data.writeInt(brightness)).recycle();
            }

            @Override
            public int getBrightness() throws RemoteException {
                // The reply is recycled in finally, after the int is read, even if reading fails.
                Parcel reply = call(GET_BRIGHTNESS, data -> { });
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getLedCount() throws RemoteException {
                Parcel reply = call(GET_LED_COUNT, data -> { });
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerBrightnessChangeListener(IBinder listener) throws RemoteException {
                call(REGISTER_LISTENER, data -> data.writeStrongBinder(listener)).recycle();
            }

            @Override
            public void unregisterBrightnessChangeListener(IBinder listener) throws RemoteException {
                call(UNREGISTER_LISTENER, data -> data.writeStrongBinder(listener)).recycle();
            }

            @Override
            public String getActiveAnimations() throws RemoteException {
                Parcel reply = call(GET_ACTIVE_ANIMATIONS, data -> { });
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}

package com.amazon.knight.ecs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.knight.ecs.cv.CVEvent;
import com.amazon.knight.ecs.cv.CVMode;
import com.amazon.knight.ecs.cv.CVModeType;

import java.lang.ref.WeakReference;

/**
 * Client-side wrapper that binds to the environment context service, registers a callback binder
 * with it and forwards its events to one ECClientListener. Mode calls made before the connection
 * arrives, or after the service disconnects, are dropped without error.
 */
public class EnvironmentContextClient {

    private static final String TAG = EnvironmentContextClient.class.getSimpleName();

    private static final String ECS_PACKAGE = "com.amazon.knight.ecs";
    private static final String ECS_SERVICE_CLASS = ECS_PACKAGE + ".ECService";
    private static final ComponentName ECS_SERVICE =
            new ComponentName(ECS_PACKAGE, ECS_SERVICE_CLASS);

    /**
     * Held weakly so this client does not keep the Context alive; once it has been collected,
     * bindService and unbindService skip the bind and unbind calls.
     */
    private WeakReference<Context> mContext;
    // the following instance gets filled in @onServiceConnected with a proxy
    private IECService mECService;

    private ServiceConnectionListener mServiceConnectionListener;

    // the following will be registered with the service
    private final IECClient.Stub mClientCallback = new IECClient.Stub() {
        // Runs on a binder thread, not the caller's thread.
        @Override
        public void onCVEvent(CVEvent event) {
            // Events arriving before bindService or after unbindService has cleared the listener
            // are dropped here.
            if (mClientListener != null) {
                mClientListener.onCVEvent(event);
            }
        }

        @Override
        public void onJSONPayload(String payload) {
            if (mClientListener != null) {
                mClientListener.onJSONPayload(payload);
            }
        }
    };

    private ECClientListener mClientListener;

    private DependencyFactory mDependencyFactory;

    public interface ECClientListener {
        /**
         * Callback function executed whenever we receive a Computer Vision event.
         * Note that this function could be called from a background thread.
         */
        void onCVEvent(CVEvent e);

        /**
         * Callback function executed whenever we receive a data event.
         */
        void onJSONPayload(String jsonData);

        /**
         * Callback invoked when the service is connected. This method will be called after
         * the service is connected and the client is registered.
         */
        void onServiceConnected();
    }

    /**
     * Lets the package-private constructor substitute how the service proxy and the bind intent
     * are produced.
     */
    static class DependencyFactory {
        public IECService getIECService(IBinder iBinder) {
            return IECService.Stub.asInterface(iBinder);
        }

        public Intent getECServiceIntent() {
            // An explicit component makes the bind target exactly this service class rather than
            // resolving an implicit intent.
            return new Intent().setComponent(ECS_SERVICE);
        }
    }

    /* package */ EnvironmentContextClient(WeakReference<Context> context,
            DependencyFactory factory) {
        mContext = context;
        mDependencyFactory = factory;
    }

    /**
     * Construct an EC Client using the given Context.
     *
     * @param context a valid, non-null Context used to access the underlying service.
     */
    public EnvironmentContextClient(Context context) {
        this(new WeakReference<Context>(context), new DependencyFactory());
    }

    /**
     * Bind ECS to this client.  Once connected, this client is registered to get callbacks
     * until unbindService is called.
     */
    public void bindService(ECClientListener listener) {
        Log.i(TAG, "Binding to ECService");
        // Stored before binding so the connection callback can notify it once the service
        // connects.
        mClientListener = listener;
        // A fresh connection object per bind; unbindService must pass this same instance back to
        // Context.unbindService.
        mServiceConnectionListener = new ServiceConnectionListener();

        Intent intent = mDependencyFactory.getECServiceIntent();

        Context context = mContext.get();
        // A collected Context skips the bind silently; a false return means the system could not
        // bind, which is logged as wtf.
        if (context != null && !context.bindService(intent, mServiceConnectionListener,
                Context.BIND_AUTO_CREATE)) {
            Log.wtf(TAG, "Failed to bind to ECService");
        }
    }

    public void unbindService() {
        // Unregister only when connected to the service; unbind whenever a bind was requested.
        mClientListener = null;

        // Read once into a local so the null check and the calls use the same reference even if
        // onServiceDisconnected clears the field meanwhile.
        IECService service = mECService;
        if (service != null) {
            // Unregister the client
            try {
                // unregister is one-way, so this returns without waiting for the service to
                // process it.
                service.unregister(mClientCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "Can't unregister the client: " + e.toString());
            }
        }

        Context context = mContext.get();
        if (context != null && mServiceConnectionListener != null) {
            context.unbindService(mServiceConnectionListener);
            mServiceConnectionListener = null;
        }
    }

    /**
     * Switch the Computer Vision Mode to tracking the given UUID.
     *
     * @param uuid The UUID to track.
     */
    public void startTrackingUUID(String uuid) {
        setCVModeInternal(new CVMode(CVModeType.TRACKING, uuid));
    }

    /**
     * Switch the Computer Vision Mode to tracking without a UUID.
     */
    public void stopTrackingUUID() {
        setCVModeInternal(new CVMode(CVModeType.TRACKING));
    }


    /**
     * Enable self mapping in the ECS.
     *
     * Developers should ensure that this is stopped once this function is unnecessary.
     */
    public void startSelfMapping() {
        setCVModeInternal(new CVMode(CVModeType.SELF_MAPPING_ENABLED));
    }

    /**
     * Disable self mapping in the ECS.
     */
    public void stopSelfMapping() {
        setCVModeInternal(new CVMode(CVModeType.SELF_MAPPING_DISABLED));
    }

    /**
     * DEPRECATED Set the Computer Vision Mode of Environment Context Service
     */
    @Deprecated
    public void setCVMode(CVMode cvMode) {
        setCVModeInternal(cvMode);
    }

    /**
     * With no connection the mode change is silently dropped; the call is one-way, so only a
     * failure to send surfaces as RemoteException.
     */
    private void setCVModeInternal(CVMode cvMode) {
        IECService service = mECService;
        if (service != null) {
            try {
                service.setCVMode(cvMode);
            } catch (RemoteException e) {
                Log.e(TAG, "Error while calling setCVMode", e);
            }
        }
    }

    /**
     * Android delivers these callbacks on the main thread.
     */
    class ServiceConnectionListener implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (EnvironmentContextClient.this) {
                Log.d(TAG, "onServiceConnected(). Register client.");
                // The proxy is stored before registering so mode calls can go through as soon as
                // this returns.
                mECService = mDependencyFactory.getIECService(service);
                try {
                    // The listener hears onServiceConnected only if register did not throw; since
                    // register is one-way, that only means the request was sent.
                    mECService.register(mClientCallback);
                    if (mClientListener != null) {
                        mClientListener.onServiceConnected();
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "Can't register the client: " + e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (EnvironmentContextClient.this) {
                // Until the system reconnects and onServiceConnected registers again, mode calls
                // are dropped.
                mECService = null;
            }
        }
    }
}

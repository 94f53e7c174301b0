package com.amazon.theia.sm.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.theia.sm.client.internal.Extension;
import com.amazon.theia.sm.client.internal.MessageManager;
import com.amazon.theia.sm.client.internal.SendCallback;
import com.amazon.theia.sm.client.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>For connecting between SmartMotion Service and third-party controller(not a part of SmartMotion),Smart Motion Client is an abstract interface
 * used by third-party controller to register and retrieve information with smart motion components..</p>
 * <p>Do not instantiate this class directly, use AndroidSmartMotionClient Class instead or extend
 * if necessary.</p>
 */
public abstract class SmartMotionClient {
    private static final String TAG = LogUtil.generateTag(SmartMotionClient.class);
    private static final Intent SMART_MOTION_SERVICE_INTENT = new Intent("com.amazon.theia.sm.apiservice");
    private static final String SMART_MOTION_FRAMEWORK_PERMISSION = "com.amazon.theia.sm.permission.FRAMEWORK";
    /**
     * Upper bound for each join in destroy, so teardown waits at most about 1 s across both
     * threads (2 × 500 ms).
     */
    private static final long JOIN_WAIT_MS = 500;

    public static final String MESSAGE_BUNDLE_KEY = "com.amazon.sm.message";

    public static final int REGISTER_MESSAGE = 0;
    public static final int DEREGISTER_MESSAGE = 4;
    public static final int SMART_MOTION_MESSAGE = 1;
    public static final int REQUEST_GET_FOCUS = 2;
    public static final int REQUEST_LOSE_FOCUS = 3;

    private ServiceConnectionListener mServiceConnectionListener;
    private boolean mIsBound;
    private Messenger mService = null;
    /**
     * Field to store init promise.
     */
    private PromiseBase mAPIInitPromise;
    private Runnable mOnBindDone;

    private SendCallback mSendCallback;
    private Messenger mMessenger;
    /**
     * multiplexer for the protocol
     */
    protected MessageManager mMessageManager;
    /**
     * Held weakly so the client does not keep the Context alive. Every use checks get() for null
     * and skips binding or unbinding if it was cleared.
     */
    private WeakReference<Context> mContext;

    private HandlerThread mSendMessagesHandlerThread;
    private Handler mSendMessagesHandler;
    private HandlerThread mReceiveMessagesHandlerThread;

    /**
     * Starts two handler threads. Outgoing string messages are posted to the sender thread.
     * Replies arrive on the receiver thread through mMessenger, which is set as replyTo on every
     * outgoing message. Both threads run until destroy.
     */
    @VisibleForTesting
    SmartMotionClient(WeakReference<Context> context, Looper Looper) {
        mContext = context;
        mSendCallback = new Sender();
        mMessageManager = new MessageManager(mSendCallback);
        mSendMessagesHandlerThread = new HandlerThread("SMClient_sender");
        mSendMessagesHandlerThread.start();
        mSendMessagesHandler = new Handler(mSendMessagesHandlerThread.getLooper());
        mReceiveMessagesHandlerThread = new HandlerThread("SMClient_receiver");
        mReceiveMessagesHandlerThread.start();
        mMessenger = new Messenger(new IncomingHandler(mReceiveMessagesHandlerThread.getLooper()));
    }

    /**
     * Get a new SmartMotionClient instance.
     * @param context - A handle to the Resource.
     */
    public SmartMotionClient(Context context) {
        this(new WeakReference<>(context), null);
    }

    /**
     * Constructor that takes the context and a handler.
     * @param context - A handle to the Resource.
     * @param handler - Not used.
     */
    public SmartMotionClient(Context context, Handler handler) {
        this(new WeakReference<>(context), null);
    }

    /**
     * Set callback for processing object cache messages
     * @param callback The callback function
     */
    @VisibleForTesting
    public void onObjectDead(MessageManager.ObjectDeadCallback callback) {
        mMessageManager.onObjectDead(callback);
    }

    /**
     * Called each time a client gains focus.
     *
     * @param callback cb to be executed
     */
    public void onFocusGained(FocusGainedCallback callback) {
        mMessageManager.setFocusGainedCallback(callback);
    }

    /**
     * Called each time a client loses focus.
     *
     * @param callback cb to be executed
     */
    public void onFocusLost(FocusLostCallback callback) {
        mMessageManager.setFocusLostCallback(callback);
    }

    /**
     * Returns the focus status for the client.
     *
     * @return status
     */
    public boolean hasFocus() {
        return mMessageManager.getFocusGained();
    }

    /**
     * Initialize the client after construction.
     * init may not be called before or while the onError callback is executed or will result in
     * undefined behavior.
     *
     * @return PromiseBase.
     */
    public PromiseBase init() {
        // A repeated init while connected resolves the existing promise again instead of
        // rebinding. This needs both a live service and a stored promise, so after destroy clears
        // the promise a new bind happens.
        if( (mService != null) && (mAPIInitPromise != null)) {
            this.mAPIInitPromise.onThen();
            // Don't bind again; service is already there
            Log.w(TAG, "init called even though service is already running.");
            return mAPIInitPromise;
        }

        // A fresh promise for each bind attempt, resolved in onServiceConnected or rejected in
        // onServiceDisconnected. If bindService returns early for lack of a context or a service,
        // the promise is never completed.
        mAPIInitPromise = new PromiseBase();
        bindService();
        return mAPIInitPromise;
    }

    /**
     * Register all entities available.
     *
     * @return Promise
     */
    public abstract PromiseBase registerAll();

    /**
     * Request the ability to get focus.
     *
     */
    public void requestGetFocus() {
        mMessageManager.requestGetFocus();
    }

    /**
     * Request the ability to lose focus.
     *
     */
    public void requestLoseFocus() {
        mMessageManager.requestLoseFocus();
    }

    /**
     * Initialize the API and connect to the service.
     *
     * @return Promise of APIResponse
     */
    public Promise<APIResponse> apiInit() {
        final Promise<APIResponse> promise = new Promise<>();

        // Stored so that onServiceConnected runs registration only after REGISTER_MESSAGE has been
        // sent. The returned promise resolves only once registerAll succeeds.
        mOnBindDone = () -> {
            registerAll()
                .then(() -> promise.onThen(new APIResponse()))
                .error(promise.getPromiseError()::onError);
        };
        bindService();
        return promise;
    }

    /**
     * Resets the system to an uninitialized state.
     * Currently does nothing.
     */
    public synchronized void apiClose() {
    }

    /**
     * Registers an extension with the system.
     *
     * @param extensionName The extension that should be loaded
     */
    public synchronized <T extends Extension> Promise<T> register(String extensionName) {
        return mMessageManager.register(extensionName);
    }

    /**
     * When a general error occurs from the controller that does not fit within the api.
     * @param callback Handler for general errors.
     */
    public void onGeneralError(GeneralErrorCallback callback) {
        mMessageManager.setGeneralErrorCallback(callback);
    }

    /**
     * Cleans up resources used by the client.
     */
    public synchronized void destroy() {
        // With the promise cleared, a later onServiceDisconnected reports no error for this
        // teardown.
        mAPIInitPromise = null;
        if (mIsBound) {
            mMessageManager.deregisterSession();

            mIsBound = false;

            Context context = mContext.get();
            if (context != null) {
                context.unbindService(mServiceConnectionListener);
            }
            mService = null;
        }
        // After the loopers quit, posts to them are dropped, so a destroyed client cannot send or
        // receive again and needs a new instance. quitSafely still runs messages already queued.
        // Each join is bounded by JOIN_WAIT_MS so destroy cannot block indefinitely.
        mReceiveMessagesHandlerThread.quitSafely();
        try {
            mReceiveMessagesHandlerThread.join(JOIN_WAIT_MS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Failed to quit receive messages thread", e);
        }
        mSendMessagesHandlerThread.quitSafely();
        try {
            mSendMessagesHandlerThread.join(JOIN_WAIT_MS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Failed to quit send messages thread", e);
        }
    }

    /**
     * Bind to a discovered Smart Motion service.
     */
    private void bindService() {
        Log.i(TAG, "Binding to Smart Motion");
        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Cannot bind to service with a null context.");
            return;
        }
        List<ComponentName> smartMotionServices = scanAndResolveSmartMotionService(context);
        if (smartMotionServices.isEmpty()) {
            Log.e(TAG, "No viable Smart Motion service found, not connecting.");
            return;
        }
        // A new listener for each bind. destroy and onServiceDisconnected unbind with whichever
        // listener was stored last.
        ServiceConnectionListener previousListener = mIsBound ? mServiceConnectionListener : null;
        mServiceConnectionListener = new ServiceConnectionListener();
        mIsBound = false;
        Iterator<ComponentName> serviceIterator = smartMotionServices.iterator();
        // Bind to the first service that binds successfully.
        while (!mIsBound && serviceIterator.hasNext()) {
            ComponentName smComponentName = serviceIterator.next();
            mIsBound = context.bindService(
                    new Intent().setComponent(smComponentName),
                    mServiceConnectionListener,
                    Context.BIND_AUTO_CREATE);
        }
        if (previousListener != null) {
            context.unbindService(previousListener);
        }
        if (!mIsBound) {
            Log.e(TAG, "Could not bind to service.");
        }
    }

    class ServiceConnectionListener implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Locks on the client so connection changes cannot interleave with destroy, register
            // or the other connection callback.
            synchronized (SmartMotionClient.this) {
                Log.i(TAG, "onServiceConnected(). Register client.");
                // mService is used for sending messages across
                mService = new Messenger(service);

                try {
                    // Register with messenger
                    Message msg = Message.obtain(null, REGISTER_MESSAGE);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                    // Run the init that was waiting for the service bind to finish
                    if (mOnBindDone != null) {
                        mOnBindDone.run();
                    }
                    if (mAPIInitPromise != null) {
                        mAPIInitPromise.onThen();
                    }
                } catch (RemoteException e) {
                    // In this case the service has crashed before we could even do anything with it
                    Log.e(TAG, "Can't register the client: " + e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // When an init promise exists, mIsBound is cleared and unbindService runs. Otherwise
            // the binding is kept for the service to reconnect, and destroy unbinds it.
            synchronized (SmartMotionClient.this) {
                Log.i(TAG, "onServiceDisconnected(). Removing service.");
                mService = null;
                if (mIsBound && mAPIInitPromise != null) {
                    mIsBound = false;
                    Context context = mContext.get();
                    if (context != null) {
                        context.unbindService(mServiceConnectionListener);
                    }
                }
                // Rejects the init promise with InvalidToken. Example.onInitError reacts to this
                // by calling init again.
                if (mAPIInitPromise != null) {
                    mAPIInitPromise.getPromiseError().onError(ErrorCode.InvalidToken, "Smart Motion Service is no longer connected.");
                }
            }
        }
    };

    /** An internal class used to send messages to the SmartMotion service */
    class Sender implements SendCallback {
        @Override
        public void send(String message) {
            // Each string payload goes under MESSAGE_BUNDLE_KEY with replyTo set, which is the
            // shape IncomingHandler reads back.
            Message msg = Message.obtain(null, SMART_MOTION_MESSAGE);
            msg.replyTo = mMessenger;
            Bundle mBundle = new Bundle();
            mBundle.putString(MESSAGE_BUNDLE_KEY, message);
            msg.setData(mBundle);
            // Without a connection the message is dropped with no log, unlike send(int).
            final Messenger service = mService;
            if (service != null) {
                // Posting keeps the binder call off the caller's thread and sends messages in call
                // order.
                mSendMessagesHandler.post(() -> {
                    try {
                        service.send(msg);
                    } catch (RemoteException e) {
                        Log.e(TAG, "Unable to send message to service.");
                    }
                });
            }
        }

        @Override
        public void send(int msgType) {
            // Command codes are sent synchronously on the calling thread, not through the sender
            // thread.
            final Messenger service = mService;
            if (service == null) {
                Log.e(TAG, "Cannot send an L1/L2 command before a connection is made");
                return;
            }
            try {
                Message msg = Message.obtain(null, msgType);
                msg.replyTo = mMessenger;
                service.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "Can't send command " + msgType + " : " + e.toString());
            }
        }
    }

    /** Handle messages received from the SmartMotion service */
    class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages without the key are logged and dropped. Only string payloads reach
            // MessageManager, and they run on the receiver thread.
            Bundle mBundle = msg.getData();
            if (mBundle != null && mBundle.containsKey(MESSAGE_BUNDLE_KEY)) {
                String payload = mBundle.getString(MESSAGE_BUNDLE_KEY);
                mMessageManager.handleMessage(payload);
            } else {
                Log.e(TAG, "The message sent did not have a payload; ignoring");
            }
        }
    }

    /**
     * Function called before binding to the framework's service to ensure that the service
     * is from a trusted application. The application containing a valid service should hold
     * permission FRAMEWORK.
     * @param context application context used to access package manager.
     * @return A filtered list of viable services for us to bind to.
     */
    private List<ComponentName> scanAndResolveSmartMotionService(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> availableServices = pm.queryIntentServices(SMART_MOTION_SERVICE_INTENT, PackageManager.GET_SIGNATURES);
        List<ComponentName> resolvedServices = new ArrayList<>();
        if (availableServices != null && !availableServices.isEmpty()) {
            for (ResolveInfo resolveInfo : availableServices) {
                String packageName = resolveInfo.serviceInfo.packageName;
                String className = resolveInfo.serviceInfo.name;
                // A service is kept only if its package holds SMART_MOTION_FRAMEWORK_PERMISSION.
                // Order follows queryIntentServices and decides which service is bound first.
                int result = pm.checkPermission(SMART_MOTION_FRAMEWORK_PERMISSION, packageName);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    resolvedServices.add(new ComponentName(packageName, className));
                }
            }
            Log.d(TAG, "Returning filtered list of smart motion service applications on device.");
            return resolvedServices;
        }
        Log.w(TAG, "Unable to filter smart motion services as list is null or empty.");
        return new ArrayList<>();
    }
}

/*
 * Runs a local inactivity timer on a background handler thread and keeps a remote timeout service
 * informed of this client's policy and of when the timer last restarted. Each reset reposts the
 * InactivityTimer for the policy's seconds and sends the client ID, policy and restart time to the
 * service. When the timer fires, it asks the service to time this client out. The service calls
 * back through mBinder to reset, stop, resume or dismiss the client. Two flags coordinate these
 * paths: mIsPaused, set by stopTimeout and cleared by reset, blocks service-driven resets and
 * stops, while mIsTimingOut, set whenever a timeout is requested, blocks every reset until the
 * service's resetTimeout callback clears it.
 */
package com.amazon.alexa.timeoutclient.servicemanagers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.support.annotation.VisibleForTesting;
import android.util.Log;
import android.util.Pair;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.alexa.timeoutclient.ITimeoutService;
import com.amazon.alexa.timeoutclient.dismissible.Dismissible;
import com.amazon.alexa.timeoutclient.utils.HandlerUtil;
import com.amazon.alexa.timeoutclient.utils.SystemClockWrapper;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles connecting to the {@link ITimeoutService}.
 */
public class TimeoutServiceConnectionManager extends ServiceConnectionManager {
    private static final String TAG = TimeoutServiceConnectionManager.class.getSimpleName();

    private static final String HANDLER_THREAD_NAME = "TimeoutServiceConnectionManagerTimer";

    @VisibleForTesting
    static final String TOUCH_EVENT = "amazon.intent.action.TOUCH_EVENT";
    @VisibleForTesting
    static final String SEND_DATA_TO_ALEXA_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
    @VisibleForTesting
    static final String FROM_TIMEOUT_CLIENT_EXTRA = "from_timeout_client";

    private Dismissible mDismissible;
    private ITimeoutService mTimeoutService;
    /**
     * Starts true and is turned off for this instance the first time the touch broadcast throws
     * SecurityException, so later touches skip the broadcast.
     */
    private boolean mHasTapToCancelPermission = true;

    /**
     * Random per-instance ID that names this client in every call to the service.
     */
    private ParcelUuid mClientID;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private InactivityTimer mInactivityTimer;
    /**
     * Elapsed-realtime of the last reset, sent along with the policy; 0 means unset, which
     * bindToService replaces with the current time before registering.
     */
    private long mTimeoutSetTimeMs = 0;
    private SystemClockWrapper mSystemClockWrapper;
    /**
     * These flags are touched from binder callback threads and the timer's handler thread as well
     * as from the caller, hence the atomics.
     */
    private AtomicBoolean mIsPaused = new AtomicBoolean(false);
    private AtomicBoolean mIsTimingOut = new AtomicBoolean(false);

    /**
     * The handler and its thread arrive as a pair so tests can supply their own, while the public
     * constructor starts a dedicated thread through HandlerUtil.
     */
    @VisibleForTesting
    TimeoutServiceConnectionManager(final Dismissible dismissible,
                                    final TimeoutPolicy defaultTimeoutPolicy,
                                    final Pair<Handler, HandlerThread> handlerPair,
                                    final SystemClockWrapper systemClockWrapper
    ) {
        super(defaultTimeoutPolicy);
        this.mDismissible = dismissible;
        this.mClientID = new ParcelUuid(UUID.randomUUID());
        this.mHandler = handlerPair.first;
        this.mHandlerThread = handlerPair.second;
        this.mInactivityTimer = new InactivityTimer();
        this.mSystemClockWrapper = systemClockWrapper;
    }

    public TimeoutServiceConnectionManager(final Dismissible dismissible,
                                           final TimeoutPolicy defaultTimeoutPolicy) {
        this(dismissible,
                defaultTimeoutPolicy,
                HandlerUtil.startHandlerThread(HANDLER_THREAD_NAME),
                new SystemClockWrapper());
    }

    @Override
    public void setTimeout(final TimeoutPolicy timeoutPolicy) {
        Log.d(TAG, "setTimeout " + timeoutPolicy);
        super.setTimeout(timeoutPolicy);
        // Every new policy restarts the local timer and is pushed to the service through reset(),
        // unless a timeout is already in progress.
        reset();
    }

    @Override
    public void timeout() {
        // The flag is set before the null check, so even without a connection all later resets are
        // dropped until the service's resetTimeout callback clears it.
        mIsTimingOut.set(true);
        if (mTimeoutService == null) {
            return;
        }

        try {
            mTimeoutService.timeout(mClientID);
        } catch (final RemoteException e) {
            Log.e(TAG, "TimeoutService timeout failed", e);
        }
    }

    @Override
    public void clearTimeout() {
        Log.d(TAG, "clearTimeout ");
        super.clearTimeout();
        reset();
    }

    @Override
    public void stopTimeout() {
        Log.d(TAG, "stopTimeout from client");
        // The service is not told. While paused, bindToService skips its setTimeout call and the
        // service's reset and stop callbacks are ignored, until a local reset clears the flag.
        removeHandlerCallbacks();
        mIsPaused.set(true);
    }

    @Override
    public void stopTimeout(final TimeoutPolicy timeoutPolicy) {
        super.stopTimeout(timeoutPolicy);
        if (mTimeoutService == null) {
            return;
        }

        // Unlike the no-argument form, this leaves the local timer running and only re-sends
        // getCurrentPolicy() with the unchanged start time.
        updateServiceTimeout();
    }

    @VisibleForTesting
    void reset() {
        // While a timeout is being requested, resets are dropped entirely: the timer is not
        // reposted, and neither the paused flag nor the start time changes.
        if (mIsTimingOut.get()) {
            return;
        }

        mIsPaused.set(false);

        if (mHandler != null) {
            mHandler.removeCallbacks(mInactivityTimer);
            // For a 30-second policy the timer is posted 30000 ms ahead. Removing it first means
            // at most one timer is pending.
            mHandler.postDelayed(mInactivityTimer,
                    TimeUnit.SECONDS.toMillis(getCurrentPolicy().getTimeoutSeconds()));
        }

        // The start time comes from elapsedRealtime, the same clock value that
        // updateServiceTimeout and register hand to the service.
        mTimeoutSetTimeMs = mSystemClockWrapper.elapsedRealtime();
        updateServiceTimeout();
    }

    @Override
    public void reset(final TimeoutResetReason resetReason,
                      final Context context) {
        // Every reason ends in the same reset(). Touch and key reasons first broadcast a touch
        // event when a context is given and sending has not failed before, while GENERAL and any
        // other reason only reset.
        switch (resetReason) {
            case GENERAL:
                break;
            case TOUCH_INTERACTION:
            case KEYCODE_INTERACTION:
                if (context != null) {
                    if (mHasTapToCancelPermission) {
                        notifyTouchEvent(context);
                    }
                } else {
                    Log.wtf(TAG, "Context was null, cannot cancel TTS.");
                }
                break;
            default:
                break;
        }

        reset();
    }

    @VisibleForTesting
    void notifyTouchEvent(final Context context) {
        Intent intent = new Intent(TOUCH_EVENT);
        intent.putExtra(FROM_TIMEOUT_CLIENT_EXTRA, true);
        try {
            // The permission argument restricts which receivers get the broadcast. A
            // SecurityException disables tap-to-cancel for this instance, so sending is not tried
            // again.
            context.sendBroadcast(intent, SEND_DATA_TO_ALEXA_PERMISSION);
        } catch (final SecurityException e) {
            Log.w(TAG, "This application does not have permission to cancel TTS.", e);
            mHasTapToCancelPermission = false;
        }
    }

    @VisibleForTesting
    void updateServiceTimeout() {
        if (mTimeoutService == null) {
            return;
        }

        try {
            // Sends the client ID, current policy and last reset time. It is called after every
            // accepted reset and from stopTimeout(policy).
            mTimeoutService.setTimeout(mClientID, getCurrentPolicy(), mTimeoutSetTimeMs);
        } catch (final RemoteException e) {
            Log.e(TAG, "TimeoutService setTimeout update failed", e);
        }
    }

    @Override
    public void bindToService(final IBinder service) {
        Log.d(TAG, "bindToService()");
        mTimeoutService = ITimeoutService.Stub.asInterface(service);

        // On the first bind the start time is still 0, so it becomes now. A rebind keeps the time
        // of the last reset.
        if (mTimeoutSetTimeMs == 0) {
            mTimeoutSetTimeMs = mSystemClockWrapper.elapsedRealtime();
        }

        try {
            // Registration hands over mBinder so the service can call back. A failed registration
            // is only logged and the method carries on.
            mTimeoutService.register(mClientID, mBinder, getCurrentPolicy(), mTimeoutSetTimeMs);
        } catch (final RemoteException e) {
            Log.e(TAG, "Registering to the TimeoutService failed.");
        }

        // A paused client stays paused across reconnects; otherwise setTimeout restarts the timer
        // and re-sends the policy, unless a timeout is in progress.
        if (!mIsPaused.get()) {
            setTimeout(getCurrentPolicy());
        }
    }

    @Override
    public void unbindService() {
        mTimeoutService = null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The service is told first, then the timer is cancelled and the thread quits with
        // quitSafely, which finishes messages already due and drops delayed ones. mHandler is
        // nulled last, so reset and removeHandlerCallbacks become no-ops afterwards.
        if (mTimeoutService != null) {
            try {
                mTimeoutService.onDestroy(mClientID);
            } catch (final RemoteException e) {
                Log.e(TAG, "Could not contact the TimeoutService to let it know that this client " +
                        "is being destroyed.");
            }
            mTimeoutService = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mInactivityTimer);
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }

        mHandler = null;
    }

    class InactivityTimer implements Runnable {
        @Override
        public void run() {
            synchronized (TimeoutServiceConnectionManager.this) {
                Log.d(TAG, "Trying to timeout!");
                // The local copy keeps the null check and the call on one reference even if
                // unbindService nulls the field meanwhile. With no service, nothing happens and
                // the timer is not reposted.
                final ITimeoutService timeoutService = mTimeoutService;
                if (timeoutService != null) {
                    try {
                        Log.d(TAG, "Timing out!");
                        mIsTimingOut.set(true);
                        timeoutService.timeout(mClientID);
                    } catch (final RemoteException e) {
                        Log.e(TAG, "Timing out from the service failed.");
                    }
                }
            }
        }
    }

    @VisibleForTesting
    void removeHandlerCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mInactivityTimer);
        }
    }

    // Callbacks the TimeoutService uses to talk back to this client.
    private final ITimeoutClient mBinder = new ITimeoutClient.Stub() {
        @Override
        public void launch() {
            Log.d(TAG, "Launching activity: " + String.valueOf(mClientID));
            // The dismissible resumes the client first, and then the service, if still connected,
            // is told the client is in front.
            mDismissible.handleResumeRequest(mClientID);
            try {
                if (mTimeoutService != null) {
                    mTimeoutService.onBroughtToFront(mClientID);
                }
            } catch (final RemoteException e) {
                Log.e(TAG, "Could not notify TimeoutManager that a client was brought to the front.");
            }
        }

        @Override
        public void resetTimeout() {
            // This is the only place that clears mIsTimingOut, and only when not paused; a paused
            // client keeps both flags and its stopped timer.
            if (!mIsPaused.get()) {
                mIsTimingOut.set(false);
                reset();
            } else {
                Log.d(TAG, "TimeoutService attempted to reset timeout when client is paused");
            }
        }

        @Override
        public void stopTimeout() {
            if (!mIsPaused.get()) {
                // Cancels only the local timer and leaves the paused flag unchanged, so a later
                // reset restarts it.
                removeHandlerCallbacks();
            } else {
                Log.d(TAG, "TimeoutService attempted to stop timeout when client is paused");
            }
        }

        @Override
        public void dismiss() {
            Log.d(TAG, "Dismissing activity: " + String.valueOf(mClientID));
            mDismissible.handleDismissRequest(mClientID);
        }
    };

    @VisibleForTesting
    ITimeoutClient getClientBinder() {
        return this.mBinder;
    }

    @VisibleForTesting
    boolean getIsTimingOut() {
        return mIsTimingOut.get();
    }

    @VisibleForTesting
    boolean getIsPaused() {
        return mIsPaused.get();
    }

    @VisibleForTesting
    ITimeoutService getTimeoutService() {
        return this.mTimeoutService;
    }

    @VisibleForTesting
    void setTimeoutService(final ITimeoutService timeoutService) {
        this.mTimeoutService = timeoutService;
    }

    @VisibleForTesting
    boolean getHasTapToCancelPermission() {
        return this.mHasTapToCancelPermission;
    }

    @VisibleForTesting
    void setHasTapToCancelPermission(final boolean hasTapToCancelPermission) {
        this.mHasTapToCancelPermission = hasTapToCancelPermission;
    }
}

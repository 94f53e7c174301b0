/*
 * Forwards timeout calls to a remote service that is reached through an IBinder. Until
 * bindToService sets the service reference, and after unbindService or onDestroy clear it, the
 * remote step is skipped and only the base-class step runs. When a connection appears, the value
 * of getCurrentPolicy() is replayed to it. Remote failures are logged and never rethrown to the
 * caller.
 */
package com.amazon.alexa.timeoutclient.servicemanagers;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.IECService;
import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * Handles connecting to the {@link com.amazon.knight.ecs.IECService}.
 */
public class ECServiceConnectionManager extends ServiceConnectionManager {

    private static final String TAG = ECServiceConnectionManager.class.getSimpleName();

    private IECService mECService;

    public ECServiceConnectionManager(final TimeoutPolicy defaultTimeoutPolicy) {
        super(defaultTimeoutPolicy);
    }

    @Override
    public void setTimeout(final TimeoutPolicy timeoutPolicy) {
        Log.d(TAG, "setTimeout " + timeoutPolicy);
        super.setTimeout(timeoutPolicy);

        // The base-class call above still runs with no connection, and bindToService later pushes
        // whatever getCurrentPolicy() returns.
        if (mECService == null) {
            return;
        }

        try {
            mECService.setTimeout(timeoutPolicy);
        } catch (final RemoteException e) {
            Log.e(TAG, "setTimeout failed", e);
        }
    }

    @Override
    public void clearTimeout() {
        Log.d(TAG, "clearTimeout()");
        super.clearTimeout();

        if (mECService == null) {
            return;
        }

        try {
            mECService.clearTimeout();
        } catch (final RemoteException e) {
            Log.e(TAG, "clearTimeout failed", e);
        }
    }

    @Override
    public void timeout() {
        // Unlike setTimeout and clearTimeout, this does not call the base class and only forwards
        // to the service.
        Log.d(TAG, "timeout()");
        if (mECService == null) {
            return;
        }

        try {
            mECService.timeout();
        } catch (final RemoteException e) {
            Log.e(TAG, "timeout failed", e);
        }
    }

    @Override
    public void stopTimeout(final TimeoutPolicy timeoutPolicy) {
        // After the base class handles the stop, the given policy is sent through setTimeout, so
        // the remote service receives a policy rather than any stop call.
        super.stopTimeout(timeoutPolicy);
        setTimeout(timeoutPolicy);
    }

    @Override
    public void stopTimeout() {
        // Intentionally does nothing for the ECService.
    }

    @Override
    public void reset(final TimeoutResetReason resetReason, final Context context) {
        // Only a GENERAL reset re-sends the current policy. Touch and key resets are ignored here,
        // and the context is not used.
        if (resetReason.equals(TimeoutResetReason.GENERAL)) {
            setTimeout(getCurrentPolicy());
        }
    }

    @Override
    public void bindToService(final IBinder service) {
        Log.d(TAG, "onServiceConnected()");
        // asInterface returns a proxy for a remote binder, or the local object when the service
        // runs in the same process.
        mECService = IECService.Stub.asInterface(service);

        // Push the current policy to the newly connected service.
        setTimeout(getCurrentPolicy());
    }

    @Override
    public void unbindService() {
        // Dropping the reference keeps later calls local-only until bindToService runs again.
        mECService = null;
    }

    @Override
    public void onDestroy() {
        mECService = null;
    }

    @VisibleForTesting
    IECService getECSService() {
        return mECService;
    }

    @VisibleForTesting
    void setECSService(IECService service) {
        this.mECService = service;
    }
}

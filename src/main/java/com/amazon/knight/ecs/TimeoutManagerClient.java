package com.amazon.knight.ecs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Provides convenience access to the ECService TimeoutManager.
 * <p>
 * IMPORTANT: a client that creates an instance of this class must call its {@link #onDestroy()}
 * method during its own {@link android.app.Activity#onDestroy()} method.
 * </p>
 */
@Deprecated
public class TimeoutManagerClient implements ServiceConnection {
    private static final String TAG = TimeoutManagerClient.class.getSimpleName();

    private IECService mECService;
    private TimeoutPolicy mCurrentPolicy;
    private WeakReference<Context> mContext;
    private boolean mBound;

    public TimeoutManagerClient(Context context, TimeoutPolicy policy) {
        mContext = new WeakReference<Context>(context);
        mCurrentPolicy = policy;
        mBound = bindService();
    }

    public TimeoutManagerClient (Context context) {
        this(context, null);
    }

    /**
     * Start the timeout.
     * <p>
     * If the service is not yet connected, the policy is applied once it connects.
     * </p>
     */
    public void setTimeout(TimeoutPolicy policy) {
        Log.d(TAG, "setTimeout " + policy);
        // The policy is stored before the connection check so that onServiceConnected can resend
        // it. A RemoteException is only logged, so callers never see the failure.
        mCurrentPolicy = policy;
        if (mECService == null) {
            return;
        }
        try {
            mECService.setTimeout(policy);
        } catch (RemoteException e) {
            Log.e(TAG, "setTimeout failed", e);
        }
    }

    /**
     * Set a policy for a specific task.
     */
    public void setTimeout(TimeoutPolicy policy, int taskId) {
        // The task ID goes into a copy, so the caller's policy, which may be a shared constant
        // such as DEFAULT, keeps no task.
        setTimeout(policy.forTaskId(taskId));
    }

    /**
     * Force the timeout.
     * <p>This is a convenience method.</p>
     */
    public void timeout() {
        // With no service, forcing a timeout is stored as a zero-second policy with no flags,
        // which onServiceConnected then sends through setTimeout.
        if (mECService == null) {
            // store for subsequent setTimeout
            mCurrentPolicy = new TimeoutPolicy(0, 0);
        } else {
            try {
                mECService.timeout();
            } catch (RemoteException e) {
                Log.e(TAG, "timeout failed", e);
            }
        }
    }

    /**
     * Clear the timeout.
     */
    public void clearTimeout() {
        Log.d(TAG, "clearTimeout ");
        // Clearing the stored policy keeps a later connection from sending it again.
        mCurrentPolicy = null;
        if (mECService == null) {
            return;
        }
        try {
            mECService.clearTimeout();
        } catch (RemoteException e) {
            Log.e(TAG, "clearTimeout failed", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected()");
        mECService = IECService.Stub.asInterface(service);
        // Sends whatever policy was set while unbound. A null policy means nothing is sent on
        // connect.
        if (mCurrentPolicy != null) {
            setTimeout(mCurrentPolicy);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected()");
        // Until a reconnect, calls only update mCurrentPolicy, and the stored policy is resent
        // when the connection returns.
        mECService = null;
    }

    /**
     * Must be invoked during the client {@link android.app.Activity#onDestroy()} method.
     */
    public void onDestroy() {
        if (mBound) {
            mContext.get().unbindService(this);
            mBound = false;
        }
    }

    private synchronized boolean bindService() {
        Log.i(TAG, "bind to ECService");
        Intent intent = new Intent().setClassName("com.amazon.knight.ecs","com.amazon.knight.ecs.ECService");
        // BIND_AUTO_CREATE starts ECService if needed. If binding fails, the failure is only
        // logged, mECService stays null and every call just stores the policy.
        boolean result = mContext.get().bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!result) {
            Log.e(TAG, "bindService() Failed to bind to ECService");
        }
        return result;
    }

    IECService getService() {
        return mECService;
    }

    private static final String SETTINGS_PACKAGE = "com.android.settings";
}

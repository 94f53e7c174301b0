package com.amazon.alexa.timeoutclient.servicemanagers;

import android.content.Context;
import android.os.IBinder;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * Talks to one kind of timeout service for a TimeoutManagerClient. This base keeps the client's
 * current policy; subclasses pass the calls on to their service.
 */
public abstract class ServiceConnectionManager {

    private TimeoutPolicy mCurrentPolicy;

    /**
     * @param defaultTimeoutPolicy the policy in force until another is set
     */
    public ServiceConnectionManager(final TimeoutPolicy defaultTimeoutPolicy) {
        mCurrentPolicy = defaultTimeoutPolicy;
    }

    /**
     * Records the policy that the timeout now follows.
     */
    public void setTimeout(final TimeoutPolicy timeoutPolicy) {
        mCurrentPolicy = timeoutPolicy;
    }

    /**
     * Goes back to the default policy.
     */
    public void clearTimeout() {
        mCurrentPolicy = TimeoutPolicy.DEFAULT;
    }

    /**
     * Records the policy whose remaining time is kept while the timeout is stopped.
     */
    public void stopTimeout(final TimeoutPolicy timeoutPolicy) {
        mCurrentPolicy = timeoutPolicy;
    }

    public TimeoutPolicy getCurrentPolicy() {
        return mCurrentPolicy;
    }

    /**
     * Times out now.
     */
    public abstract void timeout();

    /**
     * Stops the timeout from running out.
     */
    public abstract void stopTimeout();

    /**
     * Starts the current policy's time again.
     *
     * @param resetReason why the timeout is reset
     * @param context the client's context, or null once it is gone
     */
    public abstract void reset(TimeoutResetReason resetReason, Context context);

    /**
     * Called when the client has connected to the service.
     */
    public abstract void bindToService(IBinder service);

    /**
     * Called when the client has lost the service.
     */
    public abstract void unbindService();

    /**
     * Releases the service and anything this manager holds.
     */
    public abstract void onDestroy();
}

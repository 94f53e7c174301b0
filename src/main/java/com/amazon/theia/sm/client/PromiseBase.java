/*
 * Void promise: onThen marks it resolved, and a callback registered before or after is run; errors
 * go to the shared PromiseError that then returns.
 */
package com.amazon.theia.sm.client;

public class PromiseBase {
    public interface ThenCallback {
        void onThen();
    }

    private ThenCallback mThenCallback;
    /**
     * Lets then fire at once when registration comes after resolution.
     */
    private boolean mIsResolved = false;
    protected PromiseError mPromiseError;

    public PromiseBase() {
        mPromiseError = new PromiseError();
    }

    public PromiseError then(ThenCallback callback) {
        mThenCallback = callback;
        if (mIsResolved) {
            mThenCallback.onThen();
        }
        return mPromiseError;
    }

    public void onThen() {
        mIsResolved = true;
        if (mThenCallback != null) {
            mThenCallback.onThen();
        }
    }

    public PromiseError getPromiseError() {
        return mPromiseError;
    }
}

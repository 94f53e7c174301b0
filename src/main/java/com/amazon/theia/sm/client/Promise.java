/*
 * Promise carrying a result: whichever of then and onThen runs second fires the callback, so a
 * late registration still gets the result.
 */
package com.amazon.theia.sm.client;

public class Promise<R> extends PromiseBase {
    public interface ThenCallback<R> {
        void onThen(R result);
    }

    private R mResult;
    private ThenCallback<R> mThenCallback;

    public PromiseError then(ThenCallback<R> callback) {
        mThenCallback = callback;
        // A null result counts as unresolved, so a late then does not fire.
        if (mResult != null) {
            mThenCallback.onThen(mResult);
        }
        return mPromiseError;
    }

    public void onThen(R result) {
        mResult = result;
        if (mThenCallback != null) {
            mThenCallback.onThen(result);
        } else {
            // With no typed callback, the result is kept and the untyped base callback fires
            // instead.
            super.onThen();
        }
    }
}

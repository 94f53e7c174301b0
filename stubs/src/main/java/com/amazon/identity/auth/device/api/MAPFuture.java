/*
 * Stand-in for the sign-in SDK's pending result (not the real thing): the stand-in answers at
 * once, so the result is already there, or the error that get() throws.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import java.util.concurrent.ExecutionException;

public class MAPFuture<T> {

    private final T mResult;
    private final Bundle mError;

    MAPFuture(T result, Bundle error) {
        mResult = result;
        mError = error;
    }

    public T get() throws MAPCallbackErrorException, InterruptedException, ExecutionException {
        if (mError != null) {
            throw new MAPCallbackErrorException(mError);
        }
        return mResult;
    }
}

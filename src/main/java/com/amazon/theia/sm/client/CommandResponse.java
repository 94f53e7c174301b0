/*
 * Pairs a success callback that takes a JSON response with a failure callback that takes an
 * ErrorCode and message; both are set at construction and handed out through getters.
 */
package com.amazon.theia.sm.client;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

public class CommandResponse {
    public interface SuccessCallback {
        void onResponse(JSONObject response);
    }

    public interface FailureCallback {
        void onError(ErrorCode code, String message);
    }

    private SuccessCallback mSuccessCallback;
    private FailureCallback mFailureCallback;

    @VisibleForTesting
    public CommandResponse() {
        // Defaults both callbacks to lambdas that do nothing, so neither getter returns null here.
        this(response -> { }, (code, message) -> { });
    }

    public CommandResponse(@NonNull SuccessCallback onSuccess, @NonNull FailureCallback onFailure) {
        mSuccessCallback = onSuccess;
        mFailureCallback = onFailure;
    }

    public SuccessCallback getSuccessCallback() {
        return mSuccessCallback;
    }

    public FailureCallback getFailureCallback() {
        return mFailureCallback;
    }
}

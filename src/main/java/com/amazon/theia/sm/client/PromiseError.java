/*
 * Holds one error and one callback; the callback fires on onError, or on registration if code and
 * message were both already stored, so a null message keeps a late callback silent.
 */
package com.amazon.theia.sm.client;

public class PromiseError {
    public interface ErrorCallback {
        void onError(ErrorCode code, String message);
    }

    private ErrorCallback mErrorCallback;
    private ErrorCode mCode;
    private String mMessage;

    public void error(ErrorCallback callback) {
        mErrorCallback = callback;
        if (mCode != null && mMessage != null) {
            mErrorCallback.onError(mCode, mMessage);
        }
    }

    public void onError(ErrorCode code, String message) {
        mCode = code;
        mMessage = message;
        if (mErrorCallback != null) {
            mErrorCallback.onError(code, message);
        }
    }
}

/*
 * Callback taking an ErrorCode and message, the same shape as the other error callbacks.
 */
package com.amazon.theia.sm.client;

public interface GeneralErrorCallback {
    void onError(ErrorCode code, String message);
}

/*
 * Stand-in for the camera selector SDK (not the real thing).
 */
package com.amazon.camera.selector.sdk.exception;

public class CameraSelectorSdkException extends Exception {
    public CameraSelectorSdkException(String message) {
        super(message);
    }
}

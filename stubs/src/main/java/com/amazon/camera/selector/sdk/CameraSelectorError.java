/*
 * Stand-in for the camera selector SDK (not the real thing): why the SDK could not pick a camera.
 */
package com.amazon.camera.selector.sdk;

public enum CameraSelectorError {
    NO_CAMERA_AVAILABLE
}

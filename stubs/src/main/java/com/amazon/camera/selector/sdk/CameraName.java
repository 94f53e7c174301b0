/*
 * Stand-in for the camera selector SDK (not the real thing): the client's name for the camera
 * set-up it asks for.
 */
package com.amazon.camera.selector.sdk;

public enum CameraName {
    BAZEL
}

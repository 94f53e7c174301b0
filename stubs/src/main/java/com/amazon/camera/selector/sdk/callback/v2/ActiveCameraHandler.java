/*
 * Stand-in for the camera selector SDK (not the real thing): how the SDK tells its client which
 * camera to use.
 */
package com.amazon.camera.selector.sdk.callback.v2;

import com.amazon.camera.selector.sdk.CameraSelectorError;

public interface ActiveCameraHandler {
    /** The camera to start the session with. */
    void initializeActiveCamera(String cameraName);

    /** The camera to switch to. */
    void useActiveCamera(String cameraName);

    void onError(String cameraName, CameraSelectorError error);
}

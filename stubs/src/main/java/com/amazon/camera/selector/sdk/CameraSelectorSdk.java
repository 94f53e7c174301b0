/*
 * Stand-in for the camera selector SDK (not the real thing). A session picks among the device's
 * cameras (CameraManager's ids): it starts on the first, switchActiveCamera moves to the next one,
 * notifyCameraChanged records the camera the client opened. With no camera it reports
 * NO_CAMERA_AVAILABLE; calls after endCameraSession are refused.
 */
package com.amazon.camera.selector.sdk;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.amazon.camera.selector.sdk.callback.v2.ActiveCameraHandler;
import com.amazon.camera.selector.sdk.exception.CameraSelectorSdkException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraSelectorSdk {
    private static final String TAG = "CameraSelectorSdk";

    private final ActiveCameraHandler handler;
    private final List<String> cameras;
    private String activeCamera;
    private boolean ended;

    public CameraSelectorSdk(Context context, ActiveCameraHandler handler, CameraName cameraName)
            throws CameraSelectorSdkException {
        if (context == null || handler == null || cameraName == null) {
            throw new CameraSelectorSdkException("context, handler and camera name are required");
        }
        this.handler = handler;
        this.cameras = cameraIds(context);
        Log.i(TAG, "Session for " + cameraName + ", cameras " + cameras);
        if (cameras.isEmpty()) {
            handler.onError(null, CameraSelectorError.NO_CAMERA_AVAILABLE);
        } else {
            activeCamera = cameras.get(0);
            handler.initializeActiveCamera(activeCamera);
        }
    }

    public synchronized void switchActiveCamera() throws CameraSelectorSdkException {
        checkSession();
        if (cameras.isEmpty()) {
            handler.onError(null, CameraSelectorError.NO_CAMERA_AVAILABLE);
            return;
        }
        int next = (cameras.indexOf(activeCamera) + 1) % cameras.size();
        activeCamera = cameras.get(next);
        handler.useActiveCamera(activeCamera);
    }

    public synchronized void notifyCameraChanged(String cameraName) throws CameraSelectorSdkException {
        checkSession();
        Log.i(TAG, "Camera in use: " + cameraName);
        activeCamera = cameraName;
    }

    public synchronized void endCameraSession() throws CameraSelectorSdkException {
        checkSession();
        ended = true;
    }

    private void checkSession() throws CameraSelectorSdkException {
        if (ended) {
            throw new CameraSelectorSdkException("The camera session has ended");
        }
    }

    private static List<String> cameraIds(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            return manager == null ? Collections.<String>emptyList() : Arrays.asList(manager.getCameraIdList());
        } catch (CameraAccessException e) {
            return Collections.emptyList();
        }
    }
}

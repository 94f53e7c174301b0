package com.amazon.comms.calling.service;

/**
 * Told which camera a call is opening.
 */
public interface CameraEventsListener {
    void onCameraOpening(String cameraName);
}

package com.amazon.comms.calling.service;

/**
 * Told right before a call switches its camera.
 */
public interface CameraPreSwitchListener {
    void onSwitchCamera();
}

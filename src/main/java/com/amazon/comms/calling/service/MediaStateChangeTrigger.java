package com.amazon.comms.calling.service;

/**
 * What caused a media status change that the app did not ask for. Changes that follow the app's
 * own calls carry no trigger (null).
 */
public enum MediaStateChangeTrigger {
    CAMERA_DISCONNECTED,
    THERMAL_EVENT
}

package com.amazon.deviceevents.model;

/**
 * The kinds of device event that a {@link DeviceEvent} carries. Each is serialized by its name as
 * the envelope's "eventType". The kinds follow the device event groups that the calling service
 * handles (network, device mode, thermal, external speaker, camera, dock).
 */
public enum DeviceEventType {
    NETWORK,
    DEVICE_MODE,
    THERMAL_MITIGATION,
    EXTERNAL_SPEAKER_CONNECTION_STATE,
    CAMERA_DISABLED,
    DOCK_STATE
}

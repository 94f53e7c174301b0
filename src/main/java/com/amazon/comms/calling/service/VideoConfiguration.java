/*
 * Immutable value made through its Lombok builder: every field is final and read by a generated
 * getter, so a change means building a new instance. Any field the builder is not given stays zero
 * or false.
 */
package com.amazon.comms.calling.service;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * How the calling service captures and sends video, as the device config sets it.
 */
@Getter
@ToString
@Builder
public class VideoConfiguration {
    private final int videoWidth;
    private final int videoHeight;
    private final int videoFps;
    private final int videoStartBitrate;
    private final int videoMaxBitrate;
    private final boolean captureToTexture;
    private final boolean camera1APIPreferred;
    private final boolean camera2APIForced;
    private final boolean updateCameraHalFramerateAllowed;
    private final boolean provideCallingServiceHalParameter;
    private final boolean simulateFirstFrameReceived;
    private final boolean ignoreCameraEvictionError;
    private final boolean overrideRemoteVideoMaxBitrate;
}

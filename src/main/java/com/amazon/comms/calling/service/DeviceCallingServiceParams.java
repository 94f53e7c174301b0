/*
 * Carries the settings the calling service is initialized with. Every field is final, and Lombok
 * generates the getters, the toString and a builder. The builder is the only way to create an
 * instance. Any field left unset on the builder takes the Java default: null for objects, false
 * for booleans, 0 for ints.
 */
package com.amazon.comms.calling.service;

import android.graphics.Point;

import com.amazon.comms.calling.sipclient.SipHeaders;
import com.amazon.comms.device.AvsDeviceFacade;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * What the calling service is initialized with: the device's capabilities and its media settings,
 * as the device config gives them.
 */
@Getter
@ToString
@Builder
public class DeviceCallingServiceParams {
    /**
     * Held by reference; the builder does not copy it.
     */
    private final AvsDeviceFacade avsDeviceFacade;
    private final AcousticParams acousticParams;
    private final AudioConfig audioCaptureAndRenderConfig;
    private final int audioStartBitrateInKbps;
    private final String buildVersion;
    private final boolean builtInSpeakerPresent;
    private final boolean cameraShutterPresent;
    /**
     * This flag decides whether video is limited until the ICE connection is up, while the next
     * field supplies the limits.
     */
    private final boolean constraintVideoUntilIceConnection;
    private final VideoConstraints videoConstraintsUntilIceConnection;
    private final DynamicAcousticParams.ConfigPath dynamicAcousticParamsConfigPath;
    private final boolean enableCameraMetricsReporting;
    private final boolean forceReceiveOnlyVideo;
    /**
     * The two VideoConstraints fields below are separate limits: one caps reduced-resolution
     * video, the other caps what is requested from the remote side.
     */
    private final VideoConstraints maxVideoConstraintsOnReducedResolution;
    private final VideoConstraints maxVideoConstraintsToRequestFromRemote;
    private final MediaParams mediaParams;
    private final boolean realTimeTextCapable;
    private final boolean reduceVideoResolutionOnNoH264Remote;
    /** Headers sent with every SIP REGISTER. */
    private final SipHeaders registrationHeaders;
    private final boolean relayOnlyIceTransport;
    private final boolean renderRemoteVideoSupported;
    /** Whether an incoming call waits for {@link Call#acknowledgeCall()} before it rings. */
    private final boolean requireCallAcknowledgement;
    private final WebRTCViewRenderer.SurfaceViewShape screenShape;
    /**
     * A screen size that is never set on the builder stays null.
     */
    private final Point screenSize;
    /**
     * The list is stored as given, so later changes to the caller's list show through the getter.
     */
    private final List<VideoConstraints> supportedVideoResolutions;
    private final boolean useAlarmManagerAuthTokenManager;
    private final VideoConfiguration videoConfiguration;
    private final String videoFileInjectionPath;
    private final boolean webRTCAcousticEchoCancelerPreferred;
    private final String webRTCFieldTrials;
    private final int webRTCStatsPollingFrequency;
}

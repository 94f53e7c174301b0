package com.amazon.comms.calling.service;

import android.content.Context;

import com.amazon.comms.calling.sipclient.AuthenticationInfo;
import com.amazon.comms.calling.sipclient.MediaRelayInfo;
import com.amazon.comms.calling.sipclient.RegistrarConfiguration;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.instrumentation.EventTracerFactory;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The calling engine: registers the device with the SIP registrar, places and receives calls and
 * runs their media. Listeners registered here hear of the registration state and of each call
 * added and removed.
 */
public interface DeviceCallingService {
    /**
     * Prepares the service; it is {@link State#Initialized} after this, and registers when
     * {@link #configureRegistrar(RegistrarConfiguration)} is called.
     */
    void initialize(Context context, EventTracerFactory eventTracerFactory, DeviceCallingServiceParams params);

    /** Ends every call, unregisters and goes back to {@link State#Uninitialized}. */
    void shutdown();

    State getState();

    /** Registers with the given registrar; a configuration with no user or domain unregisters. */
    void configureRegistrar(RegistrarConfiguration registrarConfiguration);

    RegistrarConfiguration getRegistrarConfiguration();

    /** Seconds until the registration's auth token expires, 0 when there is none. */
    int timeLeftInAuthToken();

    void configurePresence(boolean sendPresence);

    void updatePresenceInfo(String presenceInfo);

    /** Places an outgoing call. */
    void beginCall(OutgoingCallParams outgoingCallParams, EventTracer eventTracer);

    /** Renews the media relay and credentials of the current call. */
    void reconnectCall(AuthenticationInfo authenticationInfo, MediaRelayInfo mediaRelayInfo);

    /** Prepares media ahead of a call, for at most the given time. */
    void warmup(int maxDurationMs);

    /** Hangs up every call. */
    void hangup();

    List<Call> getCalls(CallFilters callFilters);

    Call getCallByCallId(String callId);

    /** The call added last, which may already have ended; null if there was none. */
    Call getMostRecentCall();

    WebRTCViewRenderer getRemoteViewRenderer();

    VolumeController getVolumeController();

    /** Whether the device lets calls use the camera and microphone (false in privacy mode). */
    boolean isSystemMediaEnabled();

    void setSystemMediaState(boolean enabled);

    void updateSystemCameraState(boolean cameraAvailable);

    void updateDeviceCapabilities(boolean audioCapable, boolean videoCapable);

    void updateConnectivityState(boolean connected);

    /** Limits the video (e.g. maxFrameRate, maxWidth) under thermal pressure; 0 lifts a limit. */
    void setMediaConstraints(Map<String, Integer> mediaConstraints);

    void registerListener(DeviceCallingServiceListener listener);

    void unregisterListener(DeviceCallingServiceListener listener);

    enum State {
        Uninitialized,
        Initialized,
        Registered,
        Unregistered
    }

    /**
     * Everything an outgoing call is placed with.
     */
    @Getter
    @ToString
    @Builder
    class OutgoingCallParams {
        private final String callId;
        private final String provider;
        private final String callerName;
        private final String callerEndpointDescription;
        private final String callerCommsId;
        private final String callerUri;
        private final String calleeName;
        private final String calleeEndpointDescription;
        private final String calleeCommsId;
        private final String calleeUri;
        private final boolean dropIn;
        private final Boolean join;
        private final Boolean dropInPermissionGrantedForCaller;
        private final boolean videoEnabled;
        private final AuthenticationInfo authInfo;
        private final MediaRelayInfo mediaRelayInfo;
        private final Map<String, String> headers;
        private final String srtpKeying;
        private final Map<Call.State, TimeoutRule> stateTransitionTimeouts;
        private final BundlePolicy bundlePolicy;
        private final DynamicAcousticParams dynamicAcousticParams;
        private final RealTimeText realTimeText;
        private final List<DataChannelConfiguration> dataChannelParams;
    }
}

package com.amazon.comms.calling.service;

import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.instrumentation.EventTracer;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * One call of the {@link DeviceCallingService}: its signalling state, its participants and its
 * media. A call is created {@link State#Created}, rings, becomes {@link State#Active} when accepted
 * and ends {@link State#Complete}, after which the service removes it.
 */
public interface Call {
    String getCallId();

    /** The provider the call goes through (e.g. "A2A"). */
    String getProvider();

    State getState();

    /** {@link Side#Local} for a call this device placed, {@link Side#Remote} for an incoming one. */
    Side getOrigin();

    boolean isDropInCall();

    boolean isCheckInCall();

    boolean isVideoRequested();

    boolean isAccepted();

    Participant getLocalParticipant();

    Participant getRemoteParticipant();

    CallDetails getCallDetails();

    EventTracer getEventTracer();

    /** Headers sent with the call's SIP requests; listeners add to it in configureCall. */
    Map<String, String> getOutgoingHeaders();

    MediaStatus getMediaStatus();

    MediaStats getMediaStats();

    VideoEffect getVideoEffect();

    DropInController getDropInController();

    /** Answers an incoming call. */
    void accept(AcceptParams acceptParams);

    /** The call UI has shown the call. */
    void acknowledgeCall();

    /** The voice service asked this device to ring for this incoming call. */
    void notifyRinging();

    void hangup(HangupRequest hangupRequest);

    void updateCallInfo(CallInfoParams callInfoParams);

    void setLocalAudioState(boolean enabled);

    void setLocalVideoState(boolean enabled);

    /** Whether the local video may be sent at all (e.g. false while the call UI is hidden). */
    void setLocalVideoPermitted(boolean permitted);

    /** @param transitionTimeSeconds how long the change of effect takes */
    void setVideoEffect(VideoEffect videoEffect, double transitionTimeSeconds);

    void switchCamera();

    void switchCameraPostSetup(String cameraName);

    /** @param outputDevice an audio output device flag of the device facade */
    void transferAudioToOutputDevice(int outputDevice);

    void sendDtmfTones(String tones, int durationMs, int interToneGapMs);

    void sendRealTimeTextData(byte[] data);

    void sendData(DataChannelDTO data);

    void registerCallListener(CallListener listener);

    void unregisterCallListener(CallListener listener);

    void registerMediaListener(MediaListener listener);

    void unregisterMediaListener(MediaListener listener);

    void registerCameraEventsListener(CameraEventsListener listener);

    void unregisterCameraEventsListener(CameraEventsListener listener);

    void registerCameraPreSwitchListener(CameraPreSwitchListener listener);

    void unregisterCameraPreSwitchListener(CameraPreSwitchListener listener);

    void registerDataChannelEventListener(DataChannelEventListener listener);

    void unregisterDataChannelEventListener(DataChannelEventListener listener);

    void registerRealTimeTextListener(RealTimeTextListener listener);

    void unregisterRealTimeTextListener(RealTimeTextListener listener);

    enum State {
        Created,
        Ringing,
        Active,
        Complete
    }

    enum Side {
        Local,
        Remote
    }

    enum HangupRequest {
        /** Ends the call on every device of the account. */
        Everywhere
    }

    enum VideoEffect {
        None,
        Frosted
    }

    /**
     * How an incoming call is answered.
     */
    @Getter
    @ToString
    @Builder
    class AcceptParams {
        /** Video is answered with unless the caller of accept says otherwise. */
        @Builder.Default
        private final boolean videoEnabled = true;
        private final String callerName;
        private final String calleeName;
        private final Boolean callerDropInPermission;
        private final Boolean calleeDropInPermission;
        private final DropInController.UserPreference dropInUserPreference;
        private final long totalFrostTime;
        private final long frostedTransitionTime;
    }

    /**
     * Display values and timeouts the voice service sends for a call after it was created.
     */
    @Getter
    @ToString
    @Builder
    class CallInfoParams {
        private final String callerName;
        private final String callerEndpointDescription;
        private final String calleeName;
        private final String calleeEndpointDescription;
        private final Map<State, TimeoutRule> stateTransitionTimeouts;
    }
}

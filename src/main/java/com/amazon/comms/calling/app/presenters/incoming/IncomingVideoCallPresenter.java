package com.amazon.comms.calling.app.presenters.incoming;

import com.amazon.comms.calling.app.contracts.incoming.presenters.IncomingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.incoming.views.IncomingVideoCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
 * Presenter for Incoming Video Call View
 */
public final class IncomingVideoCallPresenter
    implements IncomingCallPresenterContract, MediaListener, Participant.Listener, MetricsMetadataProvider {
    private final IncomingVideoCallViewContract incomingCallView;
    private final Call                          call;
    private final DeviceCallingService          deviceCallingService;
    private final AvsDeviceFacade               avsDeviceFacade;
    /**
     * This is boxed, but it is always filled by autoboxing a primitive argument, so it is never
     * null and unboxing in acceptCall cannot throw.
     */
    private final Boolean                       isEnhancedProcessingOptInRequired;

    public IncomingVideoCallPresenter(final IncomingVideoCallViewContract incomingCallView,
                                      final Call call,
                                      final DeviceCallingService deviceCallingService,
                                      final AvsDeviceFacade avsDeviceFacade,
                                      final boolean isEnhancedProcessingOptInRequired) {
        this.call                               = call;
        this.deviceCallingService               = deviceCallingService;
        this.incomingCallView                   = incomingCallView;
        this.avsDeviceFacade                    = avsDeviceFacade;
        this.isEnhancedProcessingOptInRequired  = isEnhancedProcessingOptInRequired;
    }

    public void acceptCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_Answer_Call_OnClicked);
        if (isEnhancedProcessingOptInRequired) {
            incomingCallView.showEnhancedProcessingOptIn();
        } else {
            // No options are set, so video is left at the builder defaults, unlike the audio
            // presenter, which turns video off.
            final Call.AcceptParams params = Call.AcceptParams.builder()
                    .build();

            call.accept(params);
        }
    }

    public void rejectCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        call.hangup(Call.HangupRequest.Everywhere);
    }

    /**
     * Both the participant and media listeners are registered here. onPresenterDetached removes
     * both, so the two registrations must stay paired with it.
     */
    public void onPresenterAttached() {
        //Register to status updates
        call.getRemoteParticipant().registerListener(this);
        call.registerMediaListener(this);

        incomingCallView.showFormattedContactDescription(
            call.getRemoteParticipant().getName(),
            call.getRemoteParticipant().getEndpointDescription());

        // Surface animations are shown at attach time only when local video is off, so the first
        // argument is always false here. With video on, onFirstFrameReceived shows them once the
        // local frame arrives.
        if (!call.getMediaStatus().isLocalVideoEnabled()) {
            incomingCallView.showSurfaceViewAnimations(call.getMediaStatus().isLocalVideoEnabled(),
                    deviceCallingService.isSystemMediaEnabled());
        }

        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Bound);
    }

    public void onPresenterDetached() {
        call.unregisterMediaListener(this);
        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Unbound);
        call.getRemoteParticipant().unregisterListener(this);
    }

    public void onUpdated(final Participant participant) {
        incomingCallView.showFormattedContactDescription(
                participant.getName(),
                participant.getEndpointDescription());
    }

    public void provideMetricsMetadata(final String metricsClass, final Map<String,String> metricsMetadataMap) {
        metricsMetadataMap.put("CallProvider", call.getProvider());
    }

    @Override
    public void onFirstFrameReceived(final Call.Side side) {
        // Remote first frames are ignored; only the local side drives the surface animations.
        if (side == Call.Side.Local) {
            incomingCallView.showSurfaceViewAnimations(call.getMediaStatus().isLocalVideoEnabled(),
                    deviceCallingService.isSystemMediaEnabled());
        }
    }

    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus status, MediaStateChangeTrigger mediaStateChangeTrigger) {
        // Only local-side updates that report video disabled refresh the animations. Video
        // becoming enabled is handled by onFirstFrameReceived.
        if (side == Call.Side.Local) {
            if (!status.isLocalVideoEnabled()) {
                // Here `call` is the callback parameter, which shadows the field. The assert
                // expects it to be the same call this presenter was built for.
                DebugAssert.expect(this.call.getCallId().equals(call.getCallId()), "Unexpected call id : " + call.getCallId());
                incomingCallView.showSurfaceViewAnimations(call.getMediaStatus().isLocalVideoEnabled(),
                        deviceCallingService.isSystemMediaEnabled());
            }
        }
    }

    // These are other calls backs from MediaListener. We are overriding them as we only care about the
    // above call backs.
    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {}

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {}

    @Override
    public void onFirstFrameRendered(Call.Side side) {}

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {}

    @Override
    public void onCameraSwitchError(String errorDescription) {}

    @Override
    public void onDtmfTonesSent(Call call, String dtmfTone, int toneDuration, int interToneTime) {}

    @Override
    public void onMediaStatsUpdated(Call call) {}

    @Override
    public void onVideoEffectChanged(Call call) {}
}

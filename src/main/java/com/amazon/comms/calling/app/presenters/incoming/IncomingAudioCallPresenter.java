package com.amazon.comms.calling.app.presenters.incoming;

import com.amazon.comms.calling.app.contracts.incoming.presenters.IncomingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.incoming.views.IncomingCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
 * Presenter for Incoming Call View
 */
public final class IncomingAudioCallPresenter
        implements IncomingCallPresenterContract, Participant.Listener, MetricsMetadataProvider {
    private final IncomingCallViewContract incomingCallView;
    private final Call                     call;
    private final DeviceCallingService      deviceCallingService;
    private final AvsDeviceFacade            avsDeviceFacade;
    /**
     * When true, answering only shows the enhanced-processing opt-in. This presenter never accepts
     * the call in that case.
     */
    private final boolean                           isEnhancedProcessingOptInRequired;

    public IncomingAudioCallPresenter(final IncomingCallViewContract incomingCallView,
                                      final Call call,
                                      final DeviceCallingService deviceCallingService,
                                      final AvsDeviceFacade avsDeviceFacade,
                                      final boolean isEnhancedProcessingOptInRequired) {
        this.call = call;
        this.deviceCallingService = deviceCallingService;
        this.incomingCallView   = incomingCallView;
        this.avsDeviceFacade    = avsDeviceFacade;
        this.isEnhancedProcessingOptInRequired = isEnhancedProcessingOptInRequired;
    }

    @Override
    public void acceptCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_Answer_Call_OnClicked);
        // With opt-in required this branch never calls accept, so the call stays unanswered until
        // something else accepts it.
        if (isEnhancedProcessingOptInRequired) {
            incomingCallView.showEnhancedProcessingOptIn();
        } else {
            // Video is explicitly turned off so the call is answered audio-only.
            final Call.AcceptParams params = Call.AcceptParams.builder()
                .videoEnabled(false)
                .build();

            call.accept(params);
        }
    }

    @Override
    public void rejectCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        call.hangup(Call.HangupRequest.Everywhere);
    }

    @Override
    public void onPresenterAttached() {
        // The listener is registered before the description is shown so later participant changes
        // reach onUpdated. onPresenterDetached must unregister this same listener.
        call.getRemoteParticipant().registerListener(this);
        incomingCallView.showFormattedContactDescription(
                call.getRemoteParticipant().getName(),
                call.getRemoteParticipant().getEndpointDescription());

        // Without camera permission, the camera-off description is shown after the regular one.
        if (!avsDeviceFacade.isCameraPermitted()) {
            incomingCallView.showCameraOffContactDescription();
        }

        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Bound);
    }

    @Override
    public void onPresenterDetached() {
        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Unbound);
        call.getRemoteParticipant().unregisterListener(this);
    }

    /**
     * Re-renders from the participant passed in, not from call.getRemoteParticipant().
     */
    @Override
    public void onUpdated(Participant participant) {
        incomingCallView.showFormattedContactDescription(
                participant.getName(),
                participant.getEndpointDescription());
    }

    /**
     * Map.put replaces any existing CallProvider entry. metricsClass is ignored, so every metrics
     * class gets the same value.
     */
    @Override
    public void provideMetricsMetadata(final String metricsClass, final Map<String,String> metricsMetadataMap) {
        metricsMetadataMap.put("CallProvider", call.getProvider());
    }
}

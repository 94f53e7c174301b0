package com.amazon.comms.calling.app.presenters.outgoing;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingAudioCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsMetadataProvider;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

import java.util.Map;

/**
 * Presenter for Outgoing Call View
 */
public final class OutgoingAudioCallPresenter implements OutgoingCallPresenterContract, MetricsMetadataProvider, SmartMotionStatusListener {
    private final OutgoingAudioCallViewContract   outgoingCallView;
    private final Call                              call;
    private final AvsDeviceFacade                    avsDeviceFacade;
    private final DeviceCallingService              deviceCallingService;
    /**
     * This is null unless the device config supports smart motion tracking, and every use is
     * guarded. It is not final because it is assigned only conditionally.
     */
    private SmartMotionCommsClientManager           smartMotionCommsClientManager;
    private final MetricsManager                    metricsManager;

    public OutgoingAudioCallPresenter(final OutgoingAudioCallViewContract outgoingCallView,
                                      final Call call,
                                      final AvsDeviceFacade avsDeviceFacade,
                                      final DeviceCallingService deviceCallingService,
                                      final MetricsManager metricsManager) {
        this.outgoingCallView = outgoingCallView;
        this.call             = call;
        this.avsDeviceFacade  = avsDeviceFacade;
        this.deviceCallingService = deviceCallingService;
        // Support is checked once at construction, so a later device config change does not affect
        // this presenter.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            this.smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
    }

    public void onPresenterAttached() {
        outgoingCallView.showFormattedContactDescription(
                call.getRemoteParticipant().getName(),
                call.getRemoteParticipant().getEndpointDescription());

        if (!avsDeviceFacade.isCameraPermitted()) {
            outgoingCallView.showCameraOffContactDescription();
        }

        // This registration is paired with the unregister in onPresenterDetached. Both are skipped
        // on devices without smart motion.
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
        }
        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Bound);
    }

    public void onPresenterDetached() {
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }

        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Unbound);
    }

    public void endCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        call.hangup(Call.HangupRequest.Everywhere);
    }

    public void toggleVideo() {

    }

    @Override
    public void provideMetricsMetadata(String metricsClass, Map<String, String> metricsMetadata) {
        metricsMetadata.put("CallProvider", call.getProvider());
    }

    /**
     * Redraws the follow button from the new following state together with the current system
     * media, camera permission and shutter state.
     */
    @Override
    public void onFollowingStatusUpdated(boolean isFollowingEnabled) {
        outgoingCallView.setFollowToggleButtonState(isFollowingEnabled,
                deviceCallingService.isSystemMediaEnabled(),
                avsDeviceFacade.isCameraPermitted(),
                avsDeviceFacade.isCameraShutterCovered());
    }

    @Override
    public void onIntelligentMotionStatusUpdated(boolean enabled) {

    }

    public void toggleFollow() {

        // Without smart motion support the toggle does nothing and records no metric.
        if (smartMotionCommsClientManager != null) {
            // Flips the current following state. The metric names the state switched to, e.g.
            // GUIFollowToggleOff when following was on.
            if (smartMotionCommsClientManager.isFollowingEnabled()) {
                smartMotionCommsClientManager.disableFollowing();
                recordMetric("Comms", "GUIFollowToggleOff");
            } else {
                smartMotionCommsClientManager.enableFollowing(true);
                recordMetric("Comms", "GUIFollowToggleOn");
            }
        }
    }

    /**
     * Does nothing without a metrics manager. Provider and call id are attached only when non-null
     * and non-empty. The counter is added and incremented by 1.0 before record is called for the
     * class.
     */
    private void recordMetric(String metricClass, String metricName) {
        if (metricsManager != null) {
            metricsManager.addCounter(metricClass, metricName);
            String callProvider = call.getProvider();
            String callId = call.getCallId();
            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsManager.addMetadata(metricClass, "CallProvider",
                        callProvider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(metricClass, "CallId",
                        callId);
            }
            metricsManager.incrementCounter(metricClass, metricName, 1.0);
            metricsManager.record(metricClass);
        }
    }
}

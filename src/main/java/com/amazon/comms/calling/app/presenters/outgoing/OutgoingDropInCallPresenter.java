package com.amazon.comms.calling.app.presenters.outgoing;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingDropInCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsMetadataProvider;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.google.common.base.Strings;

import java.util.Map;

/**
 * Presenter for Outgoing Call View
 */
public final class OutgoingDropInCallPresenter implements OutgoingCallPresenterContract, MediaListener, MetricsMetadataProvider {

    private final OutgoingDropInCallViewContract    outgoingCallView;
    private final Call                              call;
    private final AvsDeviceFacade                    avsDeviceFacade;
    private final DeviceCallingService              deviceCallingService;
    /**
     * This is null unless smart motion tracking is supported, and toggleFollow checks it before
     * use. Unlike the audio presenter, no smart motion status listener is registered here.
     */
    private SmartMotionCommsClientManager           smartMotionCommsClientManager;
    private final MetricsManager                    metricsManager;

    public OutgoingDropInCallPresenter(final OutgoingDropInCallViewContract outgoingCallView,
                                       final Call call,
                                       final AvsDeviceFacade avsDeviceFacade,
                                       final DeviceCallingService deviceCallingService,
                                       final MetricsManager metricsManager) {
        this.outgoingCallView = outgoingCallView;
        this.call             = call;
        this.avsDeviceFacade            = avsDeviceFacade;
        this.deviceCallingService       = deviceCallingService;
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            this.smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
    }

    public void onPresenterAttached() {
        // The media listener is registered on attach and removed in onPresenterDetached. Keep the
        // two paired so media callbacks stop once the view is detached.
        call.registerMediaListener(this);
        // Privacy mode animations are shown only when system media is disabled at the moment of
        // attach.
        if (!deviceCallingService.isSystemMediaEnabled()) {
            outgoingCallView.showPrivacyModeAnimations();
        }
        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Bound);
    }

    public void onPresenterDetached() {
        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Unbound);
        call.unregisterMediaListener(this);
    }

    public void endCall() {
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        call.hangup(Call.HangupRequest.Everywhere);
    }

    public void toggleVideo() {
        // Sets local video to the opposite of what the current media status reports.
        if (call.getMediaStatus().isLocalVideoEnabled()) {
            call.setLocalVideoState(false);
        } else {
            call.setLocalVideoState(true);
        }

        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Unbound);
    }

    @Override
    public void provideMetricsMetadata(String metricsClass, Map<String, String> metricsMetadata) {
        metricsMetadata.put("CallProvider", call.getProvider());
    }

    public void toggleFollow() {

        // Without smart motion support the toggle does nothing and records no metric.
        if (smartMotionCommsClientManager != null) {
            // Flips the current following state. The metric names the state switched to, e.g.
            // GUIFollowToggleOn when following was off.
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

    @Override
    public void onMediaStatusUpdated(final Call call,
                                     final Call.Side side,
                                     final MediaStatus status,
                                     final MediaStateChangeTrigger mediaStateChangeTrigger) {
        // Local-side updates redraw the widgets only while system media is disabled, so the second
        // argument is always false here. `call` is the callback parameter, not the field.
        if (side == Call.Side.Local) {
            if (!deviceCallingService.isSystemMediaEnabled()) {
                outgoingCallView.showVideoWidgets(call.getMediaStatus().isLocalVideoEnabled(),
                        deviceCallingService.isSystemMediaEnabled(),
                        avsDeviceFacade.isCameraPermitted(),
                        avsDeviceFacade.isCameraShutterCovered());
            }
        }
    }

    @Override
    public void onFirstFrameReceived(final Call.Side side) {
        // Every local first frame redraws the video widgets from the current video, system media,
        // camera permission and shutter state.
        if (side == Call.Side.Local) {
            outgoingCallView.showVideoWidgets(call.getMediaStatus().isLocalVideoEnabled(),
                    deviceCallingService.isSystemMediaEnabled(),
                    avsDeviceFacade.isCameraPermitted(),
                    avsDeviceFacade.isCameraShutterCovered());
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

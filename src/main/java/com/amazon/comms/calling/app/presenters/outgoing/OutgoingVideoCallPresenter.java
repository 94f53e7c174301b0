/*
 * Drives the view of an outgoing video call while it rings. Once attached, it shows the remote
 * participant and the video widgets, then keeps them current from call media events, the
 * activity's visibility and, on devices that support it, smart motion follow status. Each widget
 * refresh reads four flags fresh and passes them together to the view: local video on the call,
 * system media from the calling service, and camera permission and shutter state from the device
 * facade. onPresenterAttached registers this object as a media, smart motion and lifecycle
 * listener, and onPresenterDetached removes the same registrations, so the two are called in
 * pairs. User actions hang up the call, flip local video, or flip follow mode, which also records
 * a counter metric.
 */
package com.amazon.comms.calling.app.presenters.outgoing;

import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingVideoCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsMetadataProvider;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

import java.util.Map;

/**
 * This class is responsible for handling Outgoing video call interactions of a call.
 */
public final class OutgoingVideoCallPresenter implements
        CallingActivityLifeCycle.LifeCycleNotification,
        OutgoingCallPresenterContract, MediaListener, MetricsMetadataProvider,
        SmartMotionStatusListener {
    private final OutgoingVideoCallViewContract outgoingCallView;
    private final Call call;
    /**
     * Stays null unless the device config reported smart motion tracking support at construction;
     * every use checks for null, so follow features are skipped on other devices.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private final AvsDeviceFacade avsDeviceFacade;
    private final DeviceCallingService deviceCallingService;
    private final MetricsManager metricsManager;

    public OutgoingVideoCallPresenter(final OutgoingVideoCallViewContract outgoingCallView,
                                      final Call call,
                                      final AvsDeviceFacade avsDeviceFacade,
                                      final DeviceCallingService deviceCallingService,
                                      final MetricsManager metricsManager) {
        this.outgoingCallView = outgoingCallView;
        this.call = call;
        this.avsDeviceFacade = avsDeviceFacade;
        this.deviceCallingService = deviceCallingService;
        // Support is read only here, so this presenter keeps the answer it got at construction.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onVisible() {
        // Refreshes the widgets from current state each time the activity becomes visible, so
        // camera or media changes made while it was hidden are shown.
        outgoingCallView.showVideoWidgets(call.getMediaStatus().isLocalVideoEnabled(),
                deviceCallingService.isSystemMediaEnabled(), avsDeviceFacade.isCameraPermitted(),
                avsDeviceFacade.isCameraShutterCovered());
    }

    @Override
    public void onHidden() {
    }

    /**
     * Performs necessary setup as outgoingCall view is attached to presenter.
     */
    @Override
    public final void onPresenterAttached() {
        // Set once per attach; the contact line is not refreshed by any later callback.
        outgoingCallView.showFormattedContactDescription(
                call.getRemoteParticipant().getName(),
                call.getRemoteParticipant().getEndpointDescription());

        // Registered before the flags below are read, so a media change arriving after this point
        // reaches onMediaStatusUpdated.
        call.registerMediaListener(this);

        final boolean localVideoEnabled = call.getMediaStatus().isLocalVideoEnabled();
        final boolean isSystemMediaEnabled = deviceCallingService.isSystemMediaEnabled();
        final boolean isCameraPermitted = avsDeviceFacade.isCameraPermitted();
        final boolean isCameraShutterCovered = avsDeviceFacade.isCameraShutterCovered();
        outgoingCallView.showVideoWidgets(localVideoEnabled, isSystemMediaEnabled,
                                          isCameraPermitted, isCameraShutterCovered);

        // Follow state is shown only when the smart motion manager exists; the toggle also takes
        // the same system media, permission and shutter flags read above.
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
            this.outgoingCallView.setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled(),
                                                             isSystemMediaEnabled,
                                                             isCameraPermitted,
                                                             isCameraShutterCovered);
        }

        // This registration is what delivers onVisible and the other lifecycle calls;
        // onPresenterDetached undoes it.
        CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);

        // Marks the bind point in the call's event trace; the unbind mark in onPresenterDetached
        // pairs with it.
        call.getEventTracer().mark(
                EventTracerConfig.Event.Caller_OutgoingCallView_Bound);
    }

    /**
     * Perform necessary cleanup when outgoing call view detaches from outgoing call presenter.
     */
    @Override
    public final void onPresenterDetached() {
        // The unbind mark is made first, before any listener is removed.
        call.getEventTracer().mark(
                EventTracerConfig.Event.Caller_OutgoingCallView_Unbound);

        // Removes exactly the registrations made in onPresenterAttached; leaving one in place
        // would keep this presenter receiving callbacks after its view is detached.
        call.unregisterMediaListener(this);
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }
        CallingSingleton.getInstance().activityLifeCycle.unregisterAsListener(this);
    }

    /**
     * Ends the outgoing call
     */
    @Override
    public final void endCall() {
        // Hangs up with the Everywhere request, and only then marks the end click in the trace.
        call.hangup(Call.HangupRequest.Everywhere);
        call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
    }

    /**
     * Toggles video on/off
     */
    @Override
    public final void toggleVideo() {
        // Sets the opposite of the current local video flag and does not touch the view itself;
        // onMediaStatusUpdated refreshes it when local video turns off.
        if (call.getMediaStatus().isLocalVideoEnabled()) {
            call.setLocalVideoState(false);
        } else {
            call.setLocalVideoState(true);
        }
    }

    /**
     * Toggles follow on/off
     */
    @Override
    public final void toggleFollow() {
        // Does nothing on devices without smart motion support. Otherwise it flips following and
        // records GUIFollowToggleOff or GUIFollowToggleOn under Comms; the button state is not set
        // here but in onFollowingStatusUpdated.
        if (smartMotionCommsClientManager != null) {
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
     * Provides metrics metadata
     */
    @Override
    public final void provideMetricsMetadata(final String domainName,
                                             final Map params) {
        // Adds the call provider under CallProvider to the map passed in, whatever the domain
        // name.
        params.put("CallProvider", call.getProvider());
    }

    /**
     * Listens to device side media status updates.
     *
     * @param call        Call whose media status has changed
     * @param side        Stream side of the call which media status was updated
     * @param mediaStatus Updated media status
     * @param trigger     Media state change trigger
     */
    @Override
    public final void onMediaStatusUpdated(
            final Call call,
            final Call.Side side,
            final MediaStatus mediaStatus,
            final MediaStateChangeTrigger trigger) {
        // Only a local-side change that leaves local video off refreshes the widgets here; remote
        // changes and local video turning on are ignored, and a local first frame refreshes them
        // in onFirstFrameReceived.
        if (side == Call.Side.Local && !mediaStatus.isLocalVideoEnabled()) {

            // Here call is the parameter, which shadows the field, while this.call is the
            // presenter's own call; the expectation compares their ids, and the refresh below runs
            // whatever the outcome.
            DebugAssert.expect(
                    this.call.getCallId().equals(call.getCallId()),
                    "Unexpected call id : " + call.getCallId());

            // Local video is read from the event's call object rather than from the mediaStatus
            // argument.
            final boolean localVideoEnabled =
                    call.getMediaStatus().isLocalVideoEnabled();
            final boolean isSystemMediaEnabled =
                    deviceCallingService.isSystemMediaEnabled();
            final boolean isCameraPermitted = avsDeviceFacade.isCameraPermitted();
            final boolean isCameraShutterCovered = avsDeviceFacade.isCameraShutterCovered();
            outgoingCallView.showVideoWidgets(localVideoEnabled, isSystemMediaEnabled,
                                              isCameraPermitted, isCameraShutterCovered);
        }
    }

    /**
     * This callback and the two that follow leave the view unchanged.
     */
    @Override
    public final void onMediaStatsUpdated(final Call call) {
    }

    @Override
    public final void onVideoEffectChanged(Call call) {
    }

    @Override
    public final void onDtmfTonesSent(
            final Call call,
            final String tones,
            final int tonesResult,
            final int toneDuration) {

    }

    /**
     * Listens for LocalStream first frame update and refreshes the video widgets.
     *
     * @param side Call side.
     */
    @Override
    public final void onFirstFrameReceived(final Call.Side side) {
        // Only the local side's first frame refreshes the widgets, using the same four flags as
        // onPresenterAttached; a remote first frame is ignored.
        if (side == Call.Side.Local) {
            final boolean localVideoEnabled = call.getMediaStatus().isLocalVideoEnabled();
            final boolean isSystemMediaEnabled = deviceCallingService.isSystemMediaEnabled();
            final boolean isCameraPermitted = avsDeviceFacade.isCameraPermitted();
            final boolean isCameraShutterCovered = avsDeviceFacade.isCameraShutterCovered();
            outgoingCallView.showVideoWidgets(localVideoEnabled, isSystemMediaEnabled,
                                              isCameraPermitted, isCameraShutterCovered);
        }
    }

    /**
     * Listens for local frame resolution change events
     *
     * @param width      Local frame width
     * @param height     Local frame height
     * @param degree     Local frame degree
     */
    @Override
    public final void onLocalFrameResolutionChanged(
        final int width,
        final int height,
        final int degree) {
    }

    /**
     * Listens for remote frame resolution change events.
     *
     * @param width      Remote frame width
     * @param height     Remote frame height
     * @param degree     Remote frame degree
     */
    @Override
    public final void onRemoteFrameResolutionChanged(
        final int width,
        final int height,
        final int degree) {
    }

    /**
     * Listens for first frame rendered update.
     *
     * @param side Call side.
     */
    @Override
    public final void onFirstFrameRendered(final Call.Side side) {
    }

    /**
     * Listens for camera switch callback
     */
    @Override
    public final void onCameraSwitchDone(final boolean isFrontCamera) {
    }

    /**
     * Listens for camera switch error callback
     *
     * @param errorDescription Description of the camera switch error
     */
    @Override
    public final void onCameraSwitchError(final String errorDescription) {
    }

    /**
     * Listens for following status updates
     */
    @Override
    public final void onFollowingStatusUpdated(final boolean enabled) {
        // Uses the enabled value passed in for follow state but reads the other three flags fresh,
        // so the button also reflects current camera and media state.
        outgoingCallView.setFollowToggleButtonState(
            enabled,
            deviceCallingService.isSystemMediaEnabled(),
            avsDeviceFacade.isCameraPermitted(),
            avsDeviceFacade.isCameraShutterCovered());
    }

    /**
     * Listens for intelligent motion status updates
     */
    @Override
    public final void onIntelligentMotionStatusUpdated(final boolean enabled) {
    }

    /**
     * Helper method to record metrics
     */
    private void recordMetric(final String namespace, final String metricName) {
        // Nothing is recorded without a metrics manager. Otherwise it adds the counter and
        // attaches CallProvider and CallId metadata, each only when it is non-null and non-empty.
        // It then increments the counter by 1.0 and records the namespace. For example, toggling
        // follow on a call with an empty provider and empty id records GUIFollowToggleOn under
        // Comms with no metadata.
        if (metricsManager != null) {
            metricsManager.addCounter(namespace, metricName);
            final String callProvider = call.getProvider();
            final String callId = call.getCallId();
            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsManager.addMetadata(namespace, "CallProvider", callProvider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(namespace, "CallId", callId);
            }
            metricsManager.incrementCounter(namespace, metricName, 1.0);
            // Record comes last, after the counter and any metadata are in place.
            metricsManager.record(namespace);
        }
    }
}

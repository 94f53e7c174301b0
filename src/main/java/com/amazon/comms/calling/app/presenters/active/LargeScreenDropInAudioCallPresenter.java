/*
 * Drives the audio drop-in call screen on large displays. On attach it shows the remote
 * participant's name in a form chosen by camera permission and sets the mute overlay from system
 * media state. It then subscribes to activity lifecycle and call media events, and to
 * follow-status events when the device supports smart motion tracking; detach removes the same
 * subscriptions. Local media updates refresh the overlay and local audio UI, follow-status updates
 * refresh the follow button, and toggleFollow flips following and records a counter metric with
 * call metadata.
 */
package com.amazon.comms.calling.app.presenters.active;

import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

/**
 * Presenter for drop-in audio calls on large screens.
 * Supports the follow toggle when smart motion tracking is available.
 */
public final class LargeScreenDropInAudioCallPresenter extends ActiveCallPresenter implements
        CallingActivityLifeCycle.LifeCycleNotification,
        ActiveAudioCallPresenterContract,
        MediaListener,
        SmartMotionStatusListener {

    private final ActiveAudioCallViewContract activeCallViewContract;
    private final DeviceCallingService deviceCallingService;
    /**
     * Assigned only when the device config reports smart motion tracking support at construction,
     * and null otherwise. Every use checks for null, so on unsupported devices the follow toggle
     * does nothing and no follow-status listener is registered.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    /**
     * May be null; recordMetric checks it before reporting anything.
     */
    private final MetricsManager metricsManager;

    /**
     * Constructor for the Presenter.
     *
     * @param activeCallViewContract The view implementing the Active Call View Contract
     * @param call The call that the view is associated to
     * @param deviceCallingService The call service responsible with managing the calls
     * @param facade The device facade API used for obtaining various settings from Alexa device
     * @param metricsManager Metrics manager for reporting metrics
     */
    public LargeScreenDropInAudioCallPresenter(
            final ActiveAudioCallViewContract activeCallViewContract,
            final Call call,
            final DeviceCallingService deviceCallingService,
            final AvsDeviceFacade facade,
            final MetricsManager metricsManager) {
        // The call and avsDeviceFacade members used below are not declared in this class and come
        // from the superclass.
        super(activeCallViewContract, call, facade);

        this.activeCallViewContract = activeCallViewContract;
        this.deviceCallingService = deviceCallingService;
        // Support is read once, here; a later change in the device config does not affect this
        // presenter.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        this.metricsManager = metricsManager;
    }

    @Override
    public void onPresenterAttached() {
        super.onPresenterAttached();

        // If camera permissions are turned off, we still want to show the name of the caller.
        if (!avsDeviceFacade.isCameraPermitted()) {
            activeCallViewContract.showFormattedContactDescriptionWhenCameraNotPermitted(call.getRemoteParticipant().getName());
        } else {
            activeCallViewContract.showFormattedContactDescriptionForDropInAudioCall(call.getRemoteParticipant().getName());
        }

        // Set initial state of the system mute overlay.
        if (deviceCallingService.isSystemMediaEnabled()) {
            // System media enabled hides the overlay; disabled plays the privacy-mode animation.
            // onMediaStatusUpdated repeats this same choice for later changes.
            activeCallViewContract.playMediaStatusHideAnimation();
        } else {
            activeCallViewContract.playMediaStatusPrivacyModeAnimation();
        }

        // The initial overlay is drawn before subscribing, so any media event that arrives
        // afterwards replaces it rather than being overwritten.
        CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);
        call.registerMediaListener(this);

        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
        }
    }

    @Override
    public void onPresenterDetached() {
        super.onPresenterDetached();

        // Detach removes each subscription made in onPresenterAttached; the smart motion listener
        // is removed only if the manager exists, matching the guarded registration.
        call.unregisterMediaListener(this);
        CallingSingleton.getInstance().activityLifeCycle.unregisterAsListener(this);
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }
    }

    @Override
    public void toggleKeypadVisibility() {
        /* no - op */
    }

    @Override
    public void toggleFollow() {
        if (smartMotionCommsClientManager != null) {
            // Reads the current state and sets the opposite. The metric name reflects the new
            // state: following on becomes off and records GUIFollowToggleOff, while off becomes on
            // and records GUIFollowToggleOn.
            boolean followingEnabled = smartMotionCommsClientManager.isFollowingEnabled();
            if (followingEnabled) {
                smartMotionCommsClientManager.disableFollowing();
                recordMetric("Comms", "GUIFollowToggleOff");
            } else {
                smartMotionCommsClientManager.enableFollowing(true);
                recordMetric("Comms", "GUIFollowToggleOn");
            }
        }
    }

    @Override
    public void onMediaStatusUpdated(
            final Call call,
            final Call.Side side,
            final MediaStatus status,
            final MediaStateChangeTrigger trigger) {
        // Remote-side media changes are ignored. For local changes the overlay follows system
        // media state, and the local UI follows the status's local audio flag.
        if (side == Call.Side.Local) {
            if (deviceCallingService.isSystemMediaEnabled()) {
                activeCallViewContract.playMediaStatusHideAnimation();
            } else {
                activeCallViewContract.playMediaStatusPrivacyModeAnimation();
            }
            activeCallViewContract.showLocalUIState(status.isLocalAudioEnabled());
        }
    }

    @Override
    public void onForeground() {
        // ignore
    }

    @Override
    public void onBackground() {
        // ignore
    }

    @Override
    public void onVisible() {
        activeCallViewContract.showTransientPanel();
    }

    @Override
    public void onHidden() {
        activeCallViewContract.hideTransientPanel();
    }

    @Override
    public void onFollowingStatusUpdated(boolean isFollowingOn) {
        // The button state combines the reported follow flag with system media, camera permission
        // and shutter state, all queried at the moment of the callback.
        activeCallViewContract.setFollowToggleButtonState(isFollowingOn,
                deviceCallingService.isSystemMediaEnabled(),
                avsDeviceFacade.isCameraPermitted(),
                avsDeviceFacade.isCameraShutterCovered());
    }

    @Override
    public void onIntelligentMotionStatusUpdated(boolean isIntelligentMotionDetected) {
        // ignore
    }

    /**
     * Does nothing when no metrics manager was given. Otherwise it adds the counter, attaches
     * metadata, increments the counter by 1 and records the source. Provider and call ID are each
     * attached only when neither null nor empty. For example, a call with provider "P" and an
     * empty ID gets only CallProvider metadata before the increment.
     */
    private void recordMetric(String source, String metricName) {
        if (null != metricsManager) {
            metricsManager.addCounter(source, metricName);

            String callProvider = call.getProvider();
            String callId = call.getCallId();

            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsManager.addMetadata(source, "CallProvider", callProvider);
            }

            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(source, "CallId", callId);
            }

            metricsManager.incrementCounter(source, metricName, 1d);
            metricsManager.record(source);
        }
    }

    @Override
    public void onVideoEffectChanged(final Call call) {
        // ignore
    }

    @Override
    public void onLocalFrameResolutionChanged(final int width, final int height, final int frameRate) {
        // ignore
    }

    @Override
    public void onRemoteFrameResolutionChanged(final int width, final int height, final int frameRate) {
        // ignore
    }

    @Override
    public void onFirstFrameReceived(final Call.Side side) {
        // ignore
    }

    @Override
    public void onFirstFrameRendered(final Call.Side side) {
        // ignore
    }

    @Override
    public void onDtmfTonesSent(
            final Call call,
            final String phoneNumber,
            final int durationInMs,
            final int pauseInMs) {
        // ignore
    }

    @Override
    public void onCameraSwitchDone(final boolean b) {
        // ignore
    }

    @Override
    public void onCameraSwitchError(final String s) {
        // ignore
    }

    @Override
    public void onMediaStatsUpdated(final Call call) {
        // ignore
    }
}

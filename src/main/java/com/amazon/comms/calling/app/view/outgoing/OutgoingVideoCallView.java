/*
 * Runs the outgoing video call screen: it shows the local self-view surface, a video on/off toggle
 * and, on devices with smart motion support, a follow toggle, and keeps them in step with call
 * media state. bind registers this view as media, camera-availability, smart-motion and
 * activity-lifecycle listener, builds the buttons and queues the entry animation; unbind undoes
 * those registrations and resets the surfaces. The listener callbacks share three camera flags
 * that record why video was lost, so onCameraAvailable can choose how to recover. setUiState is
 * the common refresh path: it recomputes whether the video toggle may be used and starts the
 * indicator and self-view animators.
 */
package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.VideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

/**
 * Registered for its listener roles in bind and removed from each in unbind, so callbacks reach it
 * only while bound.
 */
public class OutgoingVideoCallView extends OutgoingCallView implements MediaListener,
        AvsDeviceFacade.CameraAvailabilityListener, SmartMotionStatusListener {

    /**
     * Cleared after the first animateView run, so a second bind on the same instance does not
     * queue the entry stagger animation again.
     */
    private boolean shouldAnimate = true;

    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final RemoteSurfaceViewManager remoteSurfaceViewManager;
    protected final FloatingActionButtonPanel toggleButtonPanel;
    private final SurfaceViewsManager surfaceViewsManager;
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    /**
     * Created in setUpVideoToggleButton; it stays null if the layout has no video toggle wrapper,
     * which is why setUiState checks it before updating the button.
     */
    VideoToggleFloatingActionButtonWrapper videoToggleFloatingActionButtonWrapper;
    /**
     * Non-null only when the smart motion manager exists and the follow wrapper layout is found;
     * setFollowToggleButtonState does nothing while it is null.
     */
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;

    /**
     * Set by onMediaStatusUpdated when local video goes off with the CAMERA_DISCONNECTED trigger;
     * onCameraAvailable reads it to switch local video back on, then clears it.
     */
    private boolean cameraDisconnected = false;
    /**
     * Set by onCameraUnavailable when no external camera remains; onCameraAvailable clears it
     * after re-enabling the toggle.
     */
    private boolean cameraUnavailable = false;
    /**
     * Starts true so devices without external camera support never take the first branch of
     * onCameraAvailable; bind overwrites it with the presence seen at call start.
     */
    private boolean isExternalCameraPresentAtCallStart = true;

    /**
     * Assigned only when device config reports smart motion tracking support; every use is behind
     * a null check on it, or reached only through the follow wrapper, which exists only when this
     * manager does.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    /**
     * Used by the follow toggle click listener for metrics, which checks it for null before each
     * use.
     */
    final MetricsManager metricsManager;


    /**
     * Takes the local and remote surface managers out of the shared surfaceViewsManager and
     * inflates the layout into this view before any lookup by id.
     */
    public OutgoingVideoCallView(
            final Context context, final SurfaceViewsManager surfaceViewsManager,
            final Call call, final AnimationController animationController,
            final AnimationFactory animationFactory, final AvsDeviceFacade deviceFacade,
            final MetricsManager metricsManager) {
        super(context, call, animationController, animationFactory, deviceFacade, metricsManager);

        localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        remoteSurfaceViewManager = surfaceViewsManager.remoteSurfaceViewManager;
        toggleButtonPanel = new FloatingActionButtonPanel();
        this.surfaceViewsManager = surfaceViewsManager;
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;

        setId(R.id.outgoing_video_call_view_wrapper);
        LayoutInflater.from(context).inflate(R.layout.outgoing_video_call_view, this);
        // Must follow the inflate call, because the media status indicator frame only exists once
        // the layout has been inflated into this view.
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(
                (FrameLayout) findViewById(R.id.media_status_indicator), animationFactory);
    }

    /**
     * Updates the UI elements based on the video state.
     */
    @Override
    @Log
    public void onVisible() {
        super.onVisible();
        // Re-applies the toggle enablement and the animators using the call's current local video
        // state each time the view becomes visible.
        setUiState(call.getMediaStatus().isLocalVideoEnabled());
    }

    /**
     * Resets the surfaces and unregisters the listeners of this view.
     */
    @Override
    @Log
    public void unbind() {
        super.unbind();
        // Hides the self-view without animation and makes its curtain transparent, so the surface
        // is left cleared for whatever uses it next.
        localSurfaceViewManager.hide(/* animated */ false);
        localSurfaceViewManager.setCurtainAlpha(0);

        // On screens that are not normal size, the remote surface is covered by a fully opaque
        // curtain and its layout is raised above its siblings.
        if (!CallingSingleton.getInstance().isNormalScreenSize()) {
            remoteSurfaceViewManager.getCurtain().setVisibility(View.VISIBLE);
            remoteSurfaceViewManager.getCurtain().setAlpha(/* alpha */ 1.0f);
            remoteSurfaceViewManager.getSurfaceViewLayout().bringToFront();
        }
        // Mirrors the registrations made in bind; the smart motion listener is removed only when
        // the manager exists, matching how bind added it.
        call.unregisterMediaListener(this);
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }

        // Hides the media status indicator, which getVideoAnimator may have switched to its
        // privacy mode state.
        mediaStatusIndicatorAnimatorFactory.getHideAnimator().start();
        CallingSingleton.getInstance().activityLifeCycle.unregisterAsListener(this);
        // Unregisters under the same external-camera-support check that guarded registration in
        // bind.
        if (deviceFacade.isExternalCameraSupported()) {
            deviceFacade.unregisterCameraAvailabilityListener(this);
        }
    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService) {
        super.bind(deviceCallingService);
        call.registerMediaListener(this);
        // The local video state is read once after registering as media listener; later changes
        // arrive through onMediaStatusUpdated and onFirstFrameReceived.
        boolean isLocalVideoEnabled = call.getMediaStatus().isLocalVideoEnabled();
        boolean shouldActivateVideoToggleButton = deviceCallingService.isSystemMediaEnabled();

        // Initial enablement is system media enabled and, on devices with a shutter, the shutter
        // uncovered; for example a covered shutter makes it false and the toggle starts disabled.
        // Camera permission and external camera presence are not checked here, only in setUiState.
        if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
            shouldActivateVideoToggleButton = shouldActivateVideoToggleButton
                    && !deviceFacade.isCameraShutterCovered();
        }

        if (deviceFacade.isExternalCameraSupported()) {
            // Snapshot of external camera presence at call start; onCameraAvailable uses it to
            // tell a camera plugged in mid-call from one that came back.
            isExternalCameraPresentAtCallStart = deviceFacade.isExternalCameraPresent();
            deviceFacade.registerCameraAvailabilityListener(this);
        }

        // The self-view is set up and the stagger animation queued before the toggle is built, and
        // the toggle must exist before setUiState so that setUiState can update it.
        setupSelfSurfaceView();
        animateView();
        setUpVideoToggleButton(isLocalVideoEnabled, shouldActivateVideoToggleButton);

        // When video starts on, the state set by setUpVideoToggleButton stands and no video
        // animator is started here; when off, setUiState recomputes enablement with the permission
        // and external camera checks and starts the animator.
        if (!isLocalVideoEnabled) {
            setUiState(isLocalVideoEnabled);
        }

        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
            setUpFollowToggleButton();
        }
        // Paired with the unregister call in unbind.
        CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);
    }

    private void setVideoToggleButtonState(final boolean isOn, final boolean shouldEnable) {
        // The enable flag goes both to the wrapper's visual state and to the view's enabled
        // property, so the button's look and its input handling agree.
        videoToggleFloatingActionButtonWrapper.setVideo(isOn, shouldEnable);
        videoToggleFloatingActionButtonWrapper.setEnabled(shouldEnable);
    }

    private void setFollowToggleButtonState(final boolean isOn) {
        if (followToggleFloatingActionButtonWrapper != null) {
            // All inputs are read fresh on each call, so a following status update also picks up
            // changes in media, permission or shutter state.
            final boolean systemMediaEnabled = deviceCallingService.isSystemMediaEnabled();
            final boolean isCameraPermitted = deviceFacade.isCameraPermitted();
            final boolean isCameraShutterPresent = CallingSingleton.getInstance()
                    .deviceConfig
                    .isCameraShutterPresent();
            final boolean isIntelligentMotionOn = smartMotionCommsClientManager.isIntelligentMotionEnabled();

            // Example: system media on, camera permitted but intelligent motion off gives false,
            // so the button shows the follow state but cannot be pressed.
            boolean shouldEnableFollowButton =
                    systemMediaEnabled && isCameraPermitted && isIntelligentMotionOn;

            // On devices with a camera shutter the rule becomes system media enabled, shutter
            // uncovered and intelligent motion on.
            if (isCameraShutterPresent) {
                shouldEnableFollowButton = systemMediaEnabled && !deviceFacade.isCameraShutterCovered()
                        && isIntelligentMotionOn;
            }

            log.i("setFollowToggleButtonState - followOn: " + isOn
                    + ", intelligentMotionOn: " + isIntelligentMotionOn
                    + ", shouldEnableFollowButton: " + shouldEnableFollowButton);

            followToggleFloatingActionButtonWrapper.setFollow(isOn, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    /**
     * Sets up the video toggle button.
     *
     * @param isVideoOn Whether the local video is on.
     * @param shouldEnable Whether the button should be enabled.
     */
    @Log
    private void setUpVideoToggleButton(final boolean isVideoOn, final boolean shouldEnable) {
        // Returns early when the layout has no video toggle wrapper, leaving the wrapper field
        // unset so later updates skip the button.
        final LinearLayout videoToggleButtonWrapper = (LinearLayout) findViewById(R.id.video_toggle_wrapper);

        if (videoToggleButtonWrapper == null) {
            return;
        }

        videoToggleFloatingActionButtonWrapper = new VideoToggleFloatingActionButtonWrapper(videoToggleButtonWrapper);

        if (videoToggleFloatingActionButtonWrapper == null) {
            return;
        }

        // The initial state is applied before the button is registered with the panels.
        setVideoToggleButtonState(isVideoOn, shouldEnable);

        // Registered with both the panel inherited from the parent and this view's own
        // toggleButtonPanel.
        floatingActionButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);
        toggleButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);


        // With no camera, or with receive-only video forced, the wrapper is hidden but still
        // created and registered, so later state updates still reach it.
        if (!deviceFacade.isCameraPresent() ||
                CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo()) {
            videoToggleButtonWrapper.setVisibility(View.GONE);
        }

        // On Fire TV devices input comes from the D-pad, so key and focus listeners replace the
        // click listener and the button starts unfocused.
        if (deviceFacade.isFireTvDevice()) {
            videoToggleFloatingActionButtonWrapper.setOnKeyListener(new VideoToggleKeyListener());
            videoToggleFloatingActionButtonWrapper.setOnFocusChangeListener(
                    new VideoToggleFocusChangeListener()
            );
            videoToggleFloatingActionButtonWrapper.setButtonFocused(false);
        } else {
            videoToggleButtonWrapper.setOnClickListener(new VideoToggleClickListener());
        }
    }

    /**
     * Sets up the follow toggle button.
     */
    @Log
    private void setUpFollowToggleButton() {
        final LinearLayout followToggleButtonWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);

        if (followToggleButtonWrapper == null) {
            return;
        }
        // The follow toggle is made visible only on this path, which bind reaches only when the
        // smart motion manager exists.
        followToggleButtonWrapper.setVisibility(View.VISIBLE);

        followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(
                followToggleButtonWrapper);

        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }

        // The initial follow state comes from the manager, not from the call.
        setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled());

        floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);
        toggleButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);

        // The click listener flips following; the button itself is refreshed later when
        // onFollowingStatusUpdated reports the new status.
        followToggleButtonWrapper.setOnClickListener(new FollowToggleClickListener());
    }

    /**
     * Sets the UI elements to the corresponding visibility based on the local video state.
     *
     * @param isLocalVideoEnabled Whether the local video is enabled.
     */
    @Log
    private void setUiState(final boolean isLocalVideoEnabled) {
        // Example: system media on, camera permitted, shutter present and uncovered, external
        // cameras supported but none present gives false, so the toggle shows the video state but
        // is disabled.
        boolean shouldActivateVideoToggleButton = deviceCallingService.isSystemMediaEnabled()
                && deviceFacade.isCameraPermitted();

        if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
            shouldActivateVideoToggleButton = shouldActivateVideoToggleButton
                    && !deviceFacade.isCameraShutterCovered();
        }

        // Where external cameras are supported, the toggle can only be used while one is present.
        if (deviceFacade.isExternalCameraSupported()) {
            shouldActivateVideoToggleButton = shouldActivateVideoToggleButton
                    & deviceFacade.isExternalCameraPresent();
        }

        if (videoToggleFloatingActionButtonWrapper != null) {
            setVideoToggleButtonState(isLocalVideoEnabled, shouldActivateVideoToggleButton);
        }

        // The animator is started on every call, even when no toggle button exists.
        getVideoAnimator().start();
    }

    /**
     * Sets up the views needed to render the self video feed.
     */
    @Log
    public void setupSelfSurfaceView() {
        // Prepares the self-view for this screen: transparent curtain of the Outgoing type,
        // maximized surface and scrim shown.
        localSurfaceViewManager.setCurtainAlpha(0);
        localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.Outgoing);
        localSurfaceViewManager.maximize();
        localSurfaceViewManager.showScrim();
        localSurfaceViewManager.queueShowAnimator();
    }

    @Log
    private Animator getVideoAnimator() {
        // Picks the self-view animator for the call's current local video state; the status
        // indicator hides when system media is enabled and shows privacy mode when it is not, and
        // both play together.
        final Animator videoToggleShowAnimator = localSurfaceViewManager.getVideoAnimator(
                call.getMediaStatus().isLocalVideoEnabled());
        final Animator mediaStatusIndicatorAnimator = deviceCallingService.isSystemMediaEnabled() ?
                mediaStatusIndicatorAnimatorFactory.getHideAnimator() :
                mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();

        return animationFactory.createPlayTogetherAnimationSet(mediaStatusIndicatorAnimator,
                videoToggleShowAnimator);
    }

    @Log
    private void animateView() {
        if (!shouldAnimate) {
            return;
        }

        // Stagger order is contact name, description and button group, with the progress dots
        // animated as chrome.
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1,
                contactDescription);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2,
                animationButtonGroup);
        softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressDots);

        // The animation is queued through the animation controller; when it ends, the end-call and
        // video toggle wrappers become visible to accessibility tools.
        animationController.queueAnimation(
                softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Make buttons visible to accessibility tools after animation completes.
                        endCallButtonWrapper.setImportantForAccessibility(
                                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        // This is the inherited wrapper field, which may be null, unlike the local
                        // variable in setUpVideoToggleButton.
                        if (videoToggleButtonWrapper != null) {
                            videoToggleButtonWrapper.setImportantForAccessibility(
                                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }
                })
        );

        // Cleared only after the animation has been queued.
        shouldAnimate = false;
    }

    @Override
    public void onCameraAvailable(String cameraId) {
        // Example of this branch: no external camera at call start, one is plugged in with privacy
        // mode off, so the toggle becomes enabled but off; the flag is then set so later events
        // fall through to the other branches.
        if (!isExternalCameraPresentAtCallStart) {
            if (deviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(/* isOn */ false, /* enabled */ false);
            } else {
                setVideoToggleButtonState(/* isOn */ false, /* enabled */ true);
            }
            isExternalCameraPresentAtCallStart = true;
        } else if (cameraDisconnected) {

            if (deviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(/* isOn */ false, /* enabled */ false);
            } else {
                call.setLocalVideoState(/* enabled */ true);
            }
            cameraDisconnected = false;
        } else if (cameraUnavailable) {
            if (deviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(/* isOn */ false, /* enabled */ false);
            } else {
                setVideoToggleButtonState(/* isOn */ false, /* enabled */ true);
            }
            cameraUnavailable = false;
        }
    }

    @Log
    @Override
    public void onCameraUnavailable(final String cameraId) {
        // Acts only when no external camera remains; with privacy mode on it switches local video
        // off through the call, otherwise it disables the toggle, and it sets the flag in both
        // cases.
        if (!deviceFacade.isExternalCameraPresent()) {
            if (deviceFacade.isPrivacyModeOn()) {
                call.setLocalVideoState(false);
            } else {
                setVideoToggleButtonState(false, false);
            }
            cameraUnavailable = true;
        }
    }

    /**
     * This and the following no-op callbacks are needed by the listener interfaces but change
     * nothing on this screen; only media status, local first frame, camera availability and
     * following status events update the view.
     */
    @Override
    public void onCameraSwitchDone(boolean b) {
        // no-op
    }

    @Override
    public void onCameraSwitchError(final String description) {
        // no-op
    }

    @Log
    @Override
    public void onFirstFrameRendered(final Call.Side side) {
        // Do NOTHING
    }

    @Override
    public void onMediaStatsUpdated(Call call) {
        // do nothing
    }

    @Override
    public void onLocalFrameResolutionChanged(int localWidth, int localHeight, int rotation) {
        // do nothing
    }

    @Override
    public void onDtmfTonesSent(Call call, String tones, int duration, int interval) {
        // do nothing
    }

    @Override
    public void onVideoEffectChanged(Call call) {
        // do nothing
    }

    @Override
    public void onRemoteFrameResolutionChanged(int remoteWidth, int remoteHeight, int rotation) {
        // do nothing
    }

    @Override
    public void onIntelligentMotionStatusUpdated(final boolean enabled) {
        // do nothing
    }

    @Override
    public void onFollowingStatusUpdated(final boolean enabled) {
        // Recomputes the follow button's enablement along with applying the new follow state.
        setFollowToggleButtonState(enabled);
    }

    /**
     * Custom key listener for the video toggle button to support firetv.
     */
    private class VideoToggleKeyListener implements View.OnKeyListener {
        @Override
        @Log(message = "Button Pressed: Video Toggle")
        @Count(name = "VideoToggle", source = "ActiveCallView_Button")
        @Time(
                name = "OutgoingCallView_LocalMediaStateChange",
                source = "RingService_Call",
                start = true
        )
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Only D-pad center is handled; other keys return false so normal focus navigation
            // still works.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                return false;
            }

            // The toggle fires on ACTION_DOWN only; the matching ACTION_UP is still consumed by
            // returning true, so one press flips video once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (call.getMediaStatus().isLocalVideoEnabled()) {
                    call.setLocalVideoState(/* enabled */ false);
                } else {
                    call.setLocalVideoState(/* enabled */ true);
                }
            }
            return true;
        }
    }

    /**
     * Custom focus listener for the video toggle button to support firetv.
     */
    private class VideoToggleFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        @Log(message = "Focus Change: Video Toggle")
        public void onFocusChange(final View view, final boolean b) {
            // Passes the focus state to the wrapper so the focused button is drawn differently on
            // Fire TV.
            videoToggleFloatingActionButtonWrapper.setButtonFocused(b);
        }
    }

    /**
     * Custom click listener for the video toggle button.
     */
    private class VideoToggleClickListener implements View.OnClickListener {

        @Override
        @Log(message = "Button Pressed: Video Toggle")
        @Count(name = "VideoToggle", source = "OutgoingCallView_Button")
        @Time(
                name = "OutgoingCallView_LocalMediaStateChange",
                source = "RingService_Call",
                start = true
        )
        public void onClick(final View view) {
            // Flips local video through the call; the UI then follows through onMediaStatusUpdated
            // when video goes off and onFirstFrameReceived when the local feed starts.
            if (call.getMediaStatus().isLocalVideoEnabled()) {
                call.setLocalVideoState(/* enabled */ false);
            } else {
                call.setLocalVideoState(/* enabled */ true);
            }
        }
    }

    /**
     * Custom click listener for the follow toggle button.
     */
    private class FollowToggleClickListener implements View.OnClickListener {

        @Override
        @Log(message = "Button Pressed: Follow Toggle")
        @Count(name = "FollowToggle", source = "OutgoingCallView_Button")
        @Time(
                name = "OutgoingCallView_LocalMediaStateChange",
                source = "RingService_Call",
                start = true
        )
        public void onClick(final View view) {
            if (smartMotionCommsClientManager != null) {
                // Flips following from the manager's current state; each branch logs the matching
                // counter, adds provider and call id metadata only when non-empty, increments the
                // counter by one and records the Comms metrics.
                if (smartMotionCommsClientManager.isFollowingEnabled()) {
                    smartMotionCommsClientManager.disableFollowing();
                    if (metricsManager != null) {
                        metricsManager.addCounter("Comms", "GUIFollowToggleOff");
                        final String callProvider = call.getProvider();
                        final String callId = call.getCallId();
                        if (!Strings.isNullOrEmpty(callProvider)) {
                            metricsManager.addMetadata("Comms",
                                    "CallProvider", callProvider);
                        }
                        if (!Strings.isNullOrEmpty(callId)) {
                            metricsManager.addMetadata("Comms",
                                    "CallId", callId);
                        }
                        metricsManager.incrementCounter("Comms",
                                "GUIFollowToggleOff", 1.0);
                        metricsManager.record("Comms");
                    }
                } else {
                    smartMotionCommsClientManager.enableFollowing(true);
                    if (metricsManager != null) {
                        metricsManager.addCounter("Comms", "GUIFollowToggleOn");
                        final String callProvider = call.getProvider();
                        final String callId = call.getCallId();
                        if (!Strings.isNullOrEmpty(callProvider)) {
                            metricsManager.addMetadata("Comms",
                                    "CallProvider", callProvider);
                        }
                        if (!Strings.isNullOrEmpty(callId)) {
                            metricsManager.addMetadata("Comms",
                                    "CallId", callId);
                        }
                        metricsManager.incrementCounter("Comms",
                                "GUIFollowToggleOn", 1.0);
                        metricsManager.record("Comms");
                    }
                }
            }
        }
    }

    @Override
    @Log
    @Time(
            name = "OutgoingCallView_LocalMediaStateChange",
            source = "RingService_Call",
            stop = true
    )
    public void onMediaStatusUpdated(final Call call,
                                     final Call.Side side, final MediaStatus mediaStatus,
                                     final MediaStateChangeTrigger mediaStateChangeTrigger) {
        // When the local video has been disabled, refresh the UI state.
        if (side == Call.Side.Local && !mediaStatus.isLocalVideoEnabled()) {
            // Checks that the callback's call matches the one this view is bound to; setUiState
            // still runs after the check.
            DebugAssert.expect(this.call.getCallId().equals(call.getCallId()),
                    "Unexpected call id : " + call.getCallId());
            setUiState(mediaStatus.isLocalVideoEnabled());
            // Remembers the disconnect so that onCameraAvailable turns local video back on when
            // the camera returns.
            if (mediaStateChangeTrigger == MediaStateChangeTrigger.CAMERA_DISCONNECTED) {
                cameraDisconnected = true;
            }
        }
    }

    @Override
    @Log
    public void onFirstFrameReceived(final Call.Side side) {
        // A local first frame means local video has started, so the UI is refreshed; this is how
        // the view follows video being switched on.
        if (side == Call.Side.Local) {
            setUiState(call.getMediaStatus().isLocalVideoEnabled());
        }
    }
}

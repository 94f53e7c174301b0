/*
 * Shows the large-screen screen for an audio drop-in call. The constructor inflates the layout,
 * finds the media status indicator and reads animation resources. bind then registers this view
 * with the call, the transient panel and, when present, the smart-motion manager, and unbind
 * removes those registrations. Local media-status updates replay the indicator animator and sync
 * the mic button. Smart-motion updates recompute the follow button, and follow-button clicks flip
 * following and record a metric that carries the call provider and call id. The transient panel is
 * assigned only in bind, so bind must run before unbind, onVisible or onHidden.
 */
package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.ActiveCallFloatingButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

/**
 * Overrides ActiveCallView to create an active call view layout for audio devices handling the case
 * of the incoming call being a drop-in.
 */
public class LargeScreenDropInAudioCallView extends ActiveCallView
        implements TransientPanelLayout.TransientPanelListener, MediaListener, SmartMotionStatusListener
{
    /**
     * Metric source passed as the name argument to recordMetric by the follow-toggle click
     * handler.
     */
    private static final String SMARTMOTION_METRICS_SOURCE = "Comms";
    /**
     * Metadata keys attached to each recorded metric when the call supplies a non-empty provider
     * or call id.
     */
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";
    private static final String CALL_ID = "CallId";

    private final View mediaStatusIndicator;
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;
    private final Interpolator interpolator;
    /**
     * Duration of both indicator slide animations, read from an integer resource.
     */
    private final int callDataAnimationTime;
    /**
     * Read as a plain integer and treated as dp; onTransientPanelHide converts it to pixels each
     * time it runs.
     */
    private final int mediaStatusIndicatorBottomMargin;
    private TransientPanelLayout transientPanelLayout;
    private View viewLayout;

    /**
     * Stays null unless the device config reports smart-motion tracking support; every listener
     * registration and the follow button depend on it being set.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    private MetricsManager metricsManager;

    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;

    @Override
    public void onTransientPanelShow() {
        mediaStatusIndicator.animate().
                translationY(0). // v-position back to the default position
                setDuration(callDataAnimationTime).
                setInterpolator(interpolator).
                start();
    }

    @Override
    public void onTransientPanelHide() {
        // Slides the indicator down by the call-duration height plus the bottom-margin resource,
        // in dp; onTransientPanelShow returns it to translationY 0 with the same duration and
        // interpolator.
        mediaStatusIndicator.animate().
                translationY(callDuration.getHeight() + CallingSingleton.getInstance().
                        convertDpToPx(this.context, mediaStatusIndicatorBottomMargin)).
                setDuration(callDataAnimationTime).
                setInterpolator(interpolator).
                start();
    }

    public LargeScreenDropInAudioCallView (Context context) {
        this(context, null, null, null, null, null, null, null);
    }

    public LargeScreenDropInAudioCallView (Context context, Call call, Boolean isRTTPanelShowing, AnimationController animationController, AnimationFactory animationFactory, SurfaceViewsManager surfaceViewsManager, AvsDeviceFacade deviceFacade, MetricsManager metricsManager) {
        super(context, deviceFacade, call, isRTTPanelShowing, animationController, animationFactory);

        // Hides the views held by the surface manager before this audio layout is inflated.
        surfaceViewsManager.hideAll(false);

        setId(R.id.dropin_audio_call_view_wrapper);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the root, so the findViewById calls below resolve children of
        // the drop-in layout.
        inflater.inflate(R.layout.drop_in_active_audio_call_view, this);
        activeCallViewContainer = findViewById(R.id.dropin_audio_call_view);
        mediaStatusIndicator = findViewById(R.id.media_status_indicator);
        // The cast requires the media_status_indicator view in the layout to be a FrameLayout, or
        // construction throws ClassCastException.
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory((FrameLayout) mediaStatusIndicator, animationFactory);
        interpolator = AnimationUtils.loadInterpolator(context, R.anim.f_interpolator_accelerate_decelerate);
        callDataAnimationTime = this.context.getResources().getInteger(R.integer.active_call_motion_duration);
        mediaStatusIndicatorBottomMargin = this.context.getResources().getInteger(R.integer.active_audio_drop_in_media_status_indicator_bottom_margin);

        // The manager is fetched only on supported devices; on other devices the field stays null.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
    }

    @Override
    public void bind (DeviceCallingService deviceCallingService) {
        super.bind(deviceCallingService);
        // Looked up at bind time rather than in the constructor, so methods that use the panel
        // fail with a null reference if bind has not run.
        transientPanelLayout = findViewById(R.id.transient_panel);
        // Schedules the panel's automatic dismissal; unbind and onHidden cancel this pending
        // dismissal.
        transientPanelLayout.dismissAfterDelay();
        contactName.setMaxLines(getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_audio_contact_description_max_lines));
        // Without camera permission the secondary line shows a camera-disabled notice in place of
        // the drop-in label.
        if (!this.deviceFacade.isCameraPermitted()) {
            contactDescription.setText(R.string.camera_disabled_in_settings);
        } else {
            contactDescription.setText(R.string.drop_in);
        }

        // The listener is registered before the button is built, so following and
        // intelligent-motion updates refresh the button state from then on.
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
            setupFollowToggleButton();
        }

        // Call data fade-in
        SoftStaggerAnimator callDataAnimation = new SoftStaggerAnimator(getContext());
        // Sequence 0 and sequence 1 make the contact name fade in before the description.
        callDataAnimation.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        callDataAnimation.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        callDataAnimation.getAnimator().start();

        // Registers for media updates, then starts the indicator animator once so the indicator
        // matches the current media state before any update arrives.
        call.registerMediaListener(this);
        getMediaStatusIndicatorAnimator().start();
        transientPanelLayout.registerListener(this);
        transientPanelLayout.setRttTextBoxList(rttTextBoxList);

        // Groups the button row, call data, animation buttons and call duration so the panel can
        // animate them together.
        transientPanelLayout.registerView(new ActiveCallFloatingButtonsAnimatableView(
                findViewById(R.id.button_group),
                findViewById(R.id.call_data),
                findViewById(R.id.animation_button_group),
                findViewById(R.id.call_duration))
        );
        // The panel starts hidden, which also triggers the indicator slide in
        // onTransientPanelHide; onVisible shows it again.
        transientPanelLayout.hide(); // Hide drawer when the call starts
    }

    @Override
    public void unbind () {
        super.unbind();
        // Cancels the dismissal scheduled in bind so it cannot fire after the view is unbound.
        transientPanelLayout.cancelDismissal();
        transientPanelLayout.unregisterListener(this);
        call.unregisterMediaListener(this);
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }
    }

    @Override
    public void onVisible () {
        super.onVisible();
        // Shows the panel that bind hid when the call started.
        transientPanelLayout.show();
    }

    @Override
    public void onHidden () {
        super.onHidden();
        // Stops any pending auto-dismiss while the view is off screen.
        transientPanelLayout.cancelDismissal();
    }

    // MediaListener method
    @Override
    public void onMediaStatusUpdated (Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger trigger) {
        // Only the local side's status drives the indicator and mic button; remote-side updates
        // are ignored.
        if (side == Call.Side.Local) {
            getMediaStatusIndicatorAnimator().start();
            // On Fire TV devices the mic button is not synced from media status.
            if (!deviceFacade.isFireTvDevice()) {
                setMicToggleState(mediaStatus.isLocalAudioEnabled());
            }
        }
    }

    // Hides the indicator while system media is enabled, otherwise plays the privacy mode animation
    private Animator getMediaStatusIndicatorAnimator () {
        return this.deviceCallingService.isSystemMediaEnabled() ? mediaStatusIndicatorAnimatorFactory.getHideAnimator() : mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();
    }

    @Override
    protected void setUpRtt () {
        // For calls without RTT support, only the unsupported toast is shown and nothing is bound.
        if (RealTimeTextPresenter.isRTTCall(call)) {
            call.registerRealTimeTextListener(realTimeTextPresenter);
            realTimeTextPresenter.showRTTEnabledToastIfNecessary();

            viewLayout = findViewById(R.id.view_layout);
            rttTextBoxList = (RttTextBoxList) findViewById(R.id.rtt_text_box_list);

            // If the layout lacks either view, the method returns after registering the RTT
            // listener and showing the toast, and the text box list is left unbound.
            if (rttTextBoxList == null || viewLayout == null) {
                return;
            }

            rttTextBoxList.bind(call, realTimeTextPresenter);
            rttTextBoxList.setShouldShowCallData(true);
            rttTextBoxList.show();
            // Any touch on the layout hides the RTT keyboard; returning false leaves the touch
            // unconsumed so other handlers still receive it.
            viewLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    rttTextBoxList.hideKeyboard();
                    return false;
                }
            });
        } else {
            realTimeTextPresenter.showRTTUnsupportedToastIfNecessary(call);
        }
    }

    /**
     * Called from bind only when the smart-motion manager exists, so the manager is non-null
     * inside this method.
     */
    private void setupFollowToggleButton() {
        final LinearLayout followToggleWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);
        if (followToggleWrapper == null) {
            return;
        }
        // The wrapper is made visible only here, on devices that support smart motion.
        followToggleWrapper.setVisibility(View.VISIBLE);
        followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleWrapper);

        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }
        floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);
        // Seeds the button from the manager's current following state before any status update
        // arrives.
        setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled());
        followToggleWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            @Log(message = "Button Pressed: Follow Toggle")
            public void onClick(View v) {
                if (smartMotionCommsClientManager != null) {
                    // Each click flips following to the opposite of the manager's current state.
                    // Example: following on leads to disableFollowing and a GUIFollowToggleOff
                    // count under the Comms source.
                    if (smartMotionCommsClientManager.isFollowingEnabled()) {
                        smartMotionCommsClientManager.disableFollowing();
                        recordMetric(SMARTMOTION_METRICS_SOURCE, "GUIFollowToggleOff");
                    } else {
                        smartMotionCommsClientManager.enableFollowing(true);
                        recordMetric(SMARTMOTION_METRICS_SOURCE, "GUIFollowToggleOn");
                    }
                }
            }
        });
    }

    /**
     * The button is enabled only when system media is on, the camera is usable and intelligent
     * motion is on. Example: with media on, camera permitted and intelligent motion on, it is
     * enabled. If a shutter is present and covered, it is disabled even with camera permission.
     */
    private void setFollowToggleButtonState(boolean smartMotionFollowingStatus) {
        if (followToggleFloatingActionButtonWrapper != null) {
            boolean systemMediaEnabled = deviceCallingService.isSystemMediaEnabled();
            boolean cameraPermitted = deviceFacade.isCameraPermitted();
            boolean isCameraShutterPresent = CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent();
            // Safe to call without a null check, because the wrapper tested above is only created
            // when the manager is set.
            boolean intelligentMotionEnabled = smartMotionCommsClientManager.isIntelligentMotionEnabled();

            boolean shouldEnableFollowButton = systemMediaEnabled && cameraPermitted && intelligentMotionEnabled;

            // If a camera shutter is present, the shutter not being covered replaces
            // the camera permission check
            if (isCameraShutterPresent) {
                shouldEnableFollowButton = systemMediaEnabled && !deviceFacade.isCameraShutterCovered() && intelligentMotionEnabled;
            }

            log.i("setFollowToggleButtonState - followOn: " + smartMotionFollowingStatus + ", intelligentMotionOn: " + intelligentMotionEnabled + ", shouldEnableFollowButton: " + shouldEnableFollowButton);
            // The enabled flag is also passed to setFollow, so the button's displayed state
            // reflects both following and availability.
            followToggleFloatingActionButtonWrapper.setFollow(smartMotionFollowingStatus, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    /**
     * The icon follows whether local audio is on, while the button stays disabled whenever system
     * media is off.
     */
    private void setMicToggleState(boolean isMicActive){
        if (micToggleFloatingActionButtonWrapper != null) {
            micToggleFloatingActionButtonWrapper.setMicrophone(isMicActive);
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    @Override
    public void onFollowingStatusUpdated(boolean followingEnabled) {
        // Passes the new following state straight through, so the button's enabled state is
        // recomputed at the same time.
        setFollowToggleButtonState(followingEnabled);
    }

    //Empty overrides
    @Override
    public void onFirstFrameReceived(Call.Side side) {}

    @Override
    public void onFirstFrameRendered(Call.Side side) {}

    @Override
    public void onLocalFrameResolutionChanged (int width, int height, int rotation) {}

    @Override
    public void onRemoteFrameResolutionChanged (int width, int height, int rotation) {}

    @Override
    public void onMediaStatsUpdated(Call call) {}

    @Override
    public void onVideoEffectChanged(Call call) {}

    @Override
    public void onCameraSwitchDone(boolean isCameraFront) {}

    @Override
    public void onCameraSwitchError(String description) {}

    @Override
    public void onDtmfTonesSent(Call call, String tones, int durationMs, int gapMs) {}

    /**
     * Intelligent-motion changes refresh the follow button, recomputing its enabled state with the
     * current following status.
     */
    @Override
    public void onIntelligentMotionStatusUpdated(boolean isIntelligentMotionEnabled) {
        // The incoming flag is not read; setFollowToggleButtonState queries intelligent motion
        // from the manager again, together with the current following state.
        setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled());
    }

    @Override
    public boolean onTransientPanelTouch(MotionEvent event) {
        return false;
    }

    /**
     * Adds the counter and increments it by 1.0 under the given name, attaches provider and
     * call-id metadata only when those are non-empty, then records that name. Does nothing when no
     * metrics manager was supplied.
     */
    final void recordMetric(String name, String counter) {
        MetricsManager metricsTable = metricsManager;
        if (metricsTable != null) {
            metricsTable.addCounter(name, counter);
            String callProvider = call.getProvider();
            String callId = call.getCallId();
            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsTable.addMetadata(name, CALL_PROVIDER_PIVOT, callProvider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsTable.addMetadata(name, CALL_ID, callId);
            }
            metricsTable.incrementCounter(name, counter, 1.0);
            metricsTable.record(name);
        }
    }
}

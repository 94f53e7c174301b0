/*
 * Builds and drives the large-screen audio drop in screen. The constructor inflates the layout and
 * reads the animation settings, bind wires the controls and attaches the presenter, and unbind
 * cancels the dismissal, drops the panel listener and detaches the presenter. The presenter then
 * pushes text, call duration, mic and follow state through the contract methods, while the
 * transient panel calls back on show and hide to slide the media status indicator. setPresenter
 * must run before bind, since bind and unbind call the presenter without a null check.
 */
package com.amazon.comms.calling.app.view.active;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.ActiveCallFloatingButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * The enhanced processing view of an audio-only drop in call on a large screen. Like the normal
 * screen one, its controls come and go with the transient panel; it also shows the media status
 * indicator, which moves down while the panel is hidden, and the follow button where the device
 * can follow.
 */
public class EnhancedProcessingLargeScreenDropInAudioCallView extends EnhancedProcessingActiveCallView
        implements ActiveAudioCallViewContract<ActiveAudioCallPresenterContract>,
        TransientPanelLayout.TransientPanelListener {

    /**
     * Supplies the hide and privacy mode animators that playMediaStatusHideAnimation and
     * playMediaStatusPrivacyModeAnimation start.
     */
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;
    private final View mediaStatusIndicator;
    private final Interpolator interpolator;
    /**
     * Used as the millisecond duration of both indicator slides.
     */
    private final int callDataAnimationTime;
    /**
     * Read as a dp count; onTransientPanelHide converts it to pixels before adding it to the slide
     * distance.
     */
    private final int mediaStatusIndicatorBottomMargin;
    /**
     * Null until bind creates it, and it stays null when the layout has no follow wrapper or smart
     * motion tracking is unsupported; setFollowToggleButtonState then returns early.
     */
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;

    public EnhancedProcessingLargeScreenDropInAudioCallView(final Activity activity,
                                                           final Call call,
                                                           final DeviceCallingService deviceCallingService,
                                                           final AvsDeviceFacade avsDeviceFacade,
                                                           final AnimationController animationController,
                                                           final AnimationFactory animationFactory,
                                                           final SurfaceViewsManager surfaceViewsManager,
                                                           final boolean animateView) {
        // The base class gets every argument but the surface manager, which is used here only to
        // hide the video surfaces.
        super(activity, call, deviceCallingService, avsDeviceFacade, animationController, animationFactory, animateView);
        // An audio-only drop in call shows no video surfaces.
        surfaceViewsManager.hideAll(false);
        setId(R.id.ep_dropin_audio_call_view_wrapper);
        // The layout is inflated into this view, so the findViewById calls here and in bind search
        // it.
        LayoutInflater.from(activity).inflate(R.layout.ep_drop_in_active_audio_call_view, this);
        mediaStatusIndicator = findViewById(R.id.media_status_indicator);
        // The indicator view must be a FrameLayout in this layout, or the cast throws
        // ClassCastException.
        mediaStatusIndicatorAnimatorFactory =
                new MediaStatusIndicatorAnimatorFactory((FrameLayout) mediaStatusIndicator, animationFactory);
        interpolator = AnimationUtils.loadInterpolator(activity, R.anim.f_interpolator_accelerate_decelerate);
        callDataAnimationTime = getResources().getInteger(R.integer.active_call_motion_duration);
        mediaStatusIndicatorBottomMargin =
                getResources().getInteger(R.integer.active_audio_drop_in_media_status_indicator_bottom_margin);
    }

    @Override
    public void bind() {
        // The base class bind runs first; the steps below then use its transientPanelLayout, text
        // views and button panel.
        super.bind();
        // The dismissal scheduled here is cancelled in unbind and when the screen is hidden.
        transientPanelLayout.dismissAfterDelay();
        // From here on the panel can call onTransientPanelShow and onTransientPanelHide on this
        // view.
        transientPanelLayout.registerListener(this);

        contactName.setMaxLines(getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_audio_contact_description_max_lines));

        final LinearLayout followToggleWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);
        // The follow button is shown and wired only when both checks pass; otherwise its wrapper
        // is left as inflated and the field stays null.
        if (followToggleWrapper != null && CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            followToggleWrapper.setVisibility(VISIBLE);
            followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleWrapper);
            floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);
            followToggleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A click while the button is disabled does nothing;
                    // setFollowToggleButtonState sets the enabled flag this reads.
                    if (followToggleFloatingActionButtonWrapper.isEnabled()) {
                        activeAudioCallPresenterContract.toggleFollow();
                    }
                }
            });
        }

        // Staggers the name in before the description; this animator is local and started at once,
        // not queued on the animation controller.
        final SoftStaggerAnimator animator = new SoftStaggerAnimator(getContext());
        animator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        animator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        animator.getAnimator().start();

        transientPanelLayout.registerView(new ActiveCallFloatingButtonsAnimatableView(
                findViewById(R.id.button_group),
                findViewById(R.id.call_data),
                findViewById(R.id.animation_button_group),
                findViewById(R.id.call_duration)));
        // The panel starts hidden; the screen becoming visible shows it.
        transientPanelLayout.hide();
        // Attached last, after every view, listener and the panel are set up for the presenter to
        // update.
        activeAudioCallPresenterContract.onPresenterAttached();
    }

    @Override
    public void unbind() {
        // Cancelling the dismissal and unregistering keep the panel from hiding later or calling
        // back into this view after unbind.
        super.unbind();
        transientPanelLayout.cancelDismissal();
        transientPanelLayout.unregisterListener(this);
        activeAudioCallPresenterContract.onPresenterDetached();
    }

    @Override
    public void setPresenter(final ActiveAudioCallPresenterContract activeAudioCallPresenterContract) {
        this.activeAudioCallPresenterContract = activeAudioCallPresenterContract;
    }

    /**
     * The presenter passes the follow state, then whether system media, the camera permission and
     * the camera shutter allow following.
     */
    @Override
    public void setFollowToggleButtonState(final boolean isFollowingOn, final boolean isSystemMediaEnabled,
                                           final boolean isCameraPermitted, final boolean isCameraShutterCovered) {
        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }
        // With a shutter present only the shutter matters, without one only the permission.
        // Example: no shutter, camera not permitted, system media on gives cameraUsable false, so
        // enabled is false; with a shutter that is open the same inputs give true.
        final boolean cameraUsable = CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()
                ? !isCameraShutterCovered : isCameraPermitted;
        final boolean enabled = isSystemMediaEnabled && cameraUsable;
        // The same enabled flag goes to setFollow and to the wrapper, whose isEnabled the click
        // listener in bind checks.
        followToggleFloatingActionButtonWrapper.setFollow(isFollowingOn, enabled);
        followToggleFloatingActionButtonWrapper.setEnabled(enabled);
    }

    @Override
    public void showLocalUIState(final boolean isMicOn) {
        // The mic wrapper comes from the base class and may be null, in which case nothing is
        // updated; when present it is enabled only while the service reports system media enabled.
        if (micToggleFloatingActionButtonWrapper != null) {
            micToggleFloatingActionButtonWrapper.setMicrophone(isMicOn);
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    @Override
    public void playMediaStatusHideAnimation() {
        // Fetched from the factory and started at once, not through the animation controller.
        mediaStatusIndicatorAnimatorFactory.getHideAnimator().start();
    }

    @Override
    public void playMediaStatusPrivacyModeAnimation() {
        // Like the hide animation, this starts at once rather than being queued.
        mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator().start();
    }

    @Override
    public void showTransientPanel() {
        transientPanelLayout.show();
    }

    @Override
    public void hideTransientPanel() {
        // Only the pending timed dismissal is cancelled; hide is not called here.
        transientPanelLayout.cancelDismissal();
    }

    @Override
    public void onTransientPanelShow() {
        // Slides the indicator back to its laid-out position, undoing the offset from
        // onTransientPanelHide.
        mediaStatusIndicator.animate().translationY(0).setDuration(callDataAnimationTime)
                .setInterpolator(interpolator).start();
    }

    /**
     * The indicator moves down by the call duration's height and the bottom margin.
     */
    @Override
    public void onTransientPanelHide() {
        // Example: a call duration view 48 px tall and a margin that converts to 24 px move the
        // indicator 72 px down. The height is read at hide time, so it reflects the current
        // layout.
        mediaStatusIndicator.animate()
                .translationY(callDuration.getHeight() + CallingSingleton.getInstance().convertDpToPx(getContext(),
                        mediaStatusIndicatorBottomMargin))
                .setDuration(callDataAnimationTime).setInterpolator(interpolator).start();
    }

    @Override
    public boolean onTransientPanelTouch(final MotionEvent event) {
        // Reports every touch as not handled here and takes no other action.
        return false;
    }

    @Override
    public void showContactDescription(final String contactDescription) {
        this.contactDescription.setText(contactDescription);
    }

    @Override
    public void showContactName(final String contactName) {
        this.contactName.setText(contactName);
    }

    @Override
    public void showCallDuration(final CallDetails callDetails) {
        // The duration view gets the call details and runs its own timer from them.
        callDuration.startTimer(callDetails);
    }

    @Override
    public void showFormattedContactDescription(final String contactName, final String contactDescription) {
        this.contactName.setText(contactName);
        this.contactDescription.setText(contactDescription);
    }

    @Override
    public void showFormattedContactDescriptionWhenCameraNotPermitted(final String contactName) {
        this.contactName.setText(contactName);
        // Keeps the given name but replaces the description with the camera-disabled string
        // resource.
        this.contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    @Override
    public void showFormattedContactDescriptionForDropInAudioCall(final String contactName) {
        this.contactName.setText(contactName);
        // The description is always the drop in string resource, whatever the presenter knows
        // about the contact.
        this.contactDescription.setText(R.string.drop_in);
    }

    @Override
    public void toggleKeypadVisibility(final boolean shouldShow) {
        // no keypad on a drop in call
    }
}

/*
 * Builds and drives the active audio-call screen for a drop-in call, acting as the view half of a
 * presenter pair. The constructor hides other surface views and inflates the layout. bind then
 * wires the contact text, end-call button, entry animation and transient panel before it notifies
 * the presenter. unbind cancels the panel's pending dismissal and detaches the presenter.
 * Presenter callbacks fill in contact text, duration and mic state, while the video- and
 * keypad-related callbacks do nothing here.
 */
package com.amazon.comms.calling.app.view.active;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.NullTextView;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.ActiveCallFloatingButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * Defines the view for an audio-only drop in call.
 *
 */
public class EnhancedProcessingNormalDropInAudioCallView extends EnhancedProcessingActiveCallView
        implements ActiveAudioCallViewContract<ActiveAudioCallPresenterContract> {
    /**
     * Assigned in bind and null until then, so panel methods called before bind would throw
     * NullPointerException.
     */
    private TransientPanelLayout transientPanelLayout;

    public EnhancedProcessingNormalDropInAudioCallView(
            final Activity activity,
            final Call call,
            final DeviceCallingService deviceCallingService,
            final AvsDeviceFacade avsDeviceFacade,
            final SurfaceViewsManager surfaceViewsManager,
            final AnimationController animationController,
            final AnimationFactory animationFactory,
            final boolean isAllowedToStopOrRestartOutboundVideo) {
        super(activity, call, deviceCallingService, avsDeviceFacade, animationController, animationFactory,
                isAllowedToStopOrRestartOutboundVideo);
        // Other surface views are hidden before this view's layout is inflated into it.
        surfaceViewsManager.hideAll(false);
        setId(R.id.ep_dropin_audio_call_view_wrapper);
        LayoutInflater.from(activity).inflate(R.layout.ep_drop_in_active_audio_call_view, this);
    }

    public EnhancedProcessingNormalDropInAudioCallView(final Context context) {
        // The context must be an Activity or the cast throws ClassCastException; every other
        // dependency is passed as null and the outbound-video flag as false.
        this((Activity) context, null, null, null, null, null, null, false);
    }

    @Override
    public void bind() {
        super.bind();
        transientPanelLayout = (TransientPanelLayout) findViewById(R.id.transient_panel);
        // Dismissal is scheduled at once; unbind and hideTransientPanel both cancel it.
        transientPanelLayout.dismissAfterDelay();

        contactName.setMaxLines(getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_audio_contact_description_max_lines));

        final LinearLayout endCallWrapperLayout = (LinearLayout) findViewById(R.id.end_call_wrapper);
        final EndCallFloatingActionButtonWrapper endCallFab =
                new EndCallFloatingActionButtonWrapper(endCallWrapperLayout);

        // The listener is set on the wrapper layout, so a tap anywhere in it presses the button,
        // locks the panel and ends the call.
        endCallWrapperLayout.setOnClickListener(new EnhancedProcessingNormalDropInAudioCallView$1(this, endCallFab));

        floatingActionButtonPanel.registerButton(new EndCallFloatingActionButtonWrapper(endCallWrapperLayout));

        final SoftStaggerAnimator animator = new SoftStaggerAnimator(getContext());
        // Name goes in the first stagger sequence and description in the second, so they animate
        // in that order once the animator starts.
        animator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        animator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        animator.getAnimator().start();

        transientPanelLayout.registerView(new ActiveCallFloatingButtonsAnimatableView(
                findViewById(R.id.button_group),
                findViewById(R.id.call_data),
                findViewById(R.id.animation_button_group),
                new NullTextView(getContext())));

        // The panel starts hidden once its views are registered; showTransientPanel reveals it.
        transientPanelLayout.hide();
        // The presenter is told last, after every view is wired, so its callbacks find the panel
        // and text views ready; setPresenter must have run first or this throws
        // NullPointerException.
        activeAudioCallPresenterContract.onPresenterAttached();
    }

    @Override
    public void unbind() {
        super.unbind();
        // Cancels the dismissal scheduled in bind so it cannot act on the panel after the
        // presenter is detached.
        transientPanelLayout.cancelDismissal();
        activeAudioCallPresenterContract.onPresenterDetached();
    }

    @Override
    public void setPresenter(final ActiveAudioCallPresenterContract activeAudioCallPresenterContract) {
        this.activeAudioCallPresenterContract = activeAudioCallPresenterContract;
    }

    @Override
    public void showFormattedContactDescription(final String contactName, final String contactDescription) {
        // Null is passed for the second view argument; the three integers are the name line limit
        // without secondary text, the name limit with it, and the description limit.
        formatParticipantText(
                this.contactName,
                null,
                this.contactDescription,
                contactName,
                contactDescription,
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_description_max_lines));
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
        callDuration.startTimer(callDetails);
    }

    @Override
    public void showTransientPanel() {
        this.transientPanelLayout.show();
    }

    @Override
    public void hideTransientPanel() {
        // Cancelling first stops a pending delayed dismissal from acting on the panel after this
        // explicit hide.
        this.transientPanelLayout.cancelDismissal();
        this.transientPanelLayout.hide();
    }

    @Override
    public void playMediaStatusPrivacyModeAnimation() {
        // no-op
    }

    @Override
    public void playMediaStatusHideAnimation() {
        // no-op
    }

    @Override
    public void setFollowToggleButtonState(
            final boolean showOption, final boolean switchedOn, final boolean enabled, final boolean animate) {
        // no-op
    }

    @Override
    public void toggleKeypadVisibility(final boolean shouldShow) {
        // no-op
    }

    public void setMicToggleState(final boolean isMuted) {
        micToggleFloatingActionButtonWrapper.setMicrophone(isMuted);
        // The enabled state follows whether system media is enabled, not the mute flag, so a muted
        // toggle can still be disabled.
        micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
    }

    @Override
    public void showLocalUIState(final boolean isMuted) {
        setMicToggleState(isMuted);
    }

    @Override
    public void showFormattedContactDescriptionWhenCameraNotPermitted(final String pendingVideoCallDescription) {
        // Shows a fixed string resource and ignores the argument.
        this.contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    @Override
    public void showFormattedContactDescriptionForDropInAudioCall(final String pendingVideoCallDescription) {
        // Likewise ignores its argument and shows the fixed drop-in label.
        this.contactDescription.setText(R.string.drop_in);
    }
}

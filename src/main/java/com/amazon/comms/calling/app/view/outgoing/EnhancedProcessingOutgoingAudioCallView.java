/*
 * Builds the outgoing audio call screen and wires its buttons to the presenter. The constructor
 * inflates the layout and takes the SmartMotionCommsClientManager singleton when the device config
 * reports smart motion tracking. bind attaches the end-call button (a key listener on Fire TV, a
 * click listener elsewhere) and adds the follow toggle only when both the manager and its button
 * view exist. It then tells the presenter it is attached and starts the staggered entry animation.
 * The listener classes in this package read the package-private presenter and manager fields
 * directly, so setPresenter must run before bind and before any button event.
 */
package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingAudioCallViewContract;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

/**
 * Inflates the processing outgoing audio call view containing an end call button
 * and, where supported, a follow toggle button.
 */
public final class EnhancedProcessingOutgoingAudioCallView extends EnhancedProcessingOutgoingCallView implements OutgoingAudioCallViewContract<OutgoingCallPresenterContract> {

    /**
     * Presenter containing the business logic associated with this view
     */
    OutgoingCallPresenterContract outgoingCallPresenterContract;

    /**
     * Non-null only on devices that support smart motion tracking. Its null state gates the follow
     * toggle in bind and in FollowToggleClickListener.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    private final AvsDeviceFacade deviceFacade;

    /**
     * Set in bind only when the follow toggle is shown; setFollowToggleButtonState does nothing
     * while it is null.
     */
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;

    public EnhancedProcessingOutgoingAudioCallView(final Activity activity,
                                            final AvsDeviceFacade deviceFacade,
                                            final DeviceCallingService deviceCallingService,
                                            final AnimationController animationController,
                                            final AnimationFactory animationFactory) {
        super(activity, animationController, animationFactory, deviceCallingService);
        this.deviceFacade = deviceFacade;

        // Decided once at construction, so a later change in the device config does not add the
        // follow toggle to this view.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            this.smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        // Inflating with this as the root attaches the layout's children to this view.
        LayoutInflater.from(activity).inflate(R.layout.outgoing_audio_call_view, this);
    }

    @Override
    public void bind() {
        // The superclass is bound before any of its button, panel, service or animator fields are
        // used below.
        super.bind();

        final EndCallFloatingActionButtonWrapper mEndCall = new EndCallFloatingActionButtonWrapper(endCallButtonWrapper);

        // On Fire TV the end-call button gets focus and key handling instead of a click listener,
        // and it is shown pressed straight away. The D-pad center key then ends the call through
        // FireTvKeyListener.
        if (deviceFacade.isFireTvDevice()) {
            mEndCall.setOnKeyListener(new FireTvKeyListener(this));
            mEndCall.requestButtonFocused();
            mEndCall.setButtonFocused(true);
            mEndCall.setButtonPressed();
        } else {
            // The click listener is set on the plain button view, while the wrapper passed in is
            // the one the listener marks pressed.
            endCallButtonWrapper.setOnClickListener(new EndCallClickListener(this, mEndCall));
        }

        // Registered after either branch, so the panel holds the end-call button on every device
        // type.
        floatingActionButtonPanel.registerButton(mEndCall);

        // The follow toggle needs both smart motion support and a follow button in the inflated
        // layout; otherwise this method does not touch its visibility.
        if (smartMotionCommsClientManager != null && followToggleButtonWrapper != null) {
            // Initialize the follow toggle button
            new FollowToggleFloatingActionButtonWrapper(followToggleButtonWrapper);
            followToggleButtonWrapper.setVisibility(View.VISIBLE);

            followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleButtonWrapper);
            if (followToggleFloatingActionButtonWrapper != null) {
                floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);

                // Follow toggle button changes state based on conditions
                final boolean isFollowOn = smartMotionCommsClientManager.isFollowingEnabled();
                final boolean isSystemMediaEnabled = deviceCallingService.isSystemMediaEnabled();
                final boolean isCameraPermitted = deviceFacade.isCameraPermitted();
                final boolean isCameraShutterCovered = deviceFacade.isCameraShutterCovered();
                // The initial state comes from the values at bind time; later changes must be
                // pushed in through setFollowToggleButtonState.
                setFollowToggleButtonState(isFollowOn, isSystemMediaEnabled, isCameraPermitted, isCameraShutterCovered);

                // FollowToggleClickListener reads smartMotionCommsClientManager and the presenter
                // from this view when clicked.
                followToggleButtonWrapper.setOnClickListener(new FollowToggleClickListener(this));
            }
        }

        // The presenter must be set through setPresenter before bind, or this call throws
        // NullPointerException.
        outgoingCallPresenterContract.onPresenterAttached();

        // Views join the stagger in order: name, description, button group, then the progress dots
        // as chrome. The animator starts only after all of them are added.
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, animationButtonGroup);
        softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressDots);
        softStaggerAnimator.getAnimator().start();
    }

    @Override
    public void unbind() {
        super.unbind();

        // Detaching after super.unbind mirrors bind, where the presenter is attached after the
        // superclass is bound.
        outgoingCallPresenterContract.onPresenterDetached();
    }

    @Override
    public void showFormattedContactDescription(final String name, final String phoneNumber) {
        // Line limits come from integer resources, with separate name limits for when secondary
        // text is present and when it is absent.
        formatParticipantText(
                contactName,
                null,
                contactDescription,
                name,
                phoneNumber,
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_description_max_lines)
        );
    }

    @Override
    public void showCameraOffContactDescription() {
        contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    @Override
    public void setPresenter(OutgoingCallPresenterContract contract) {
        // Must be called before bind; bind and the listeners read this field without a null check.
        this.outgoingCallPresenterContract = contract;
    }

    @Override
    public void setFollowToggleButtonState(boolean isFollowOn, boolean isSystemMediaEnabled, boolean isCameraPermitted, boolean isCameraShutterCovered) {
        // Does nothing until bind has created the follow wrapper, so calls before bind or on
        // devices without the toggle have no effect.
        if (followToggleFloatingActionButtonWrapper != null) {
            // The intelligent motion setting is read fresh on each call rather than passed in.
            final boolean isIntelligentMotionOn = smartMotionCommsClientManager.isIntelligentMotionEnabled();

            // Disable the follow toggle if camera and/or Intelligent motion is off
            boolean shouldEnableFollowButton = isSystemMediaEnabled && isCameraPermitted && isIntelligentMotionOn;

            // With a shutter present, the shutter state replaces the permission check. For
            // example, media on, permission false, shutter open and motion on give true here,
            // where the first rule gave false.
            if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
                shouldEnableFollowButton = isSystemMediaEnabled && !isCameraShutterCovered && isIntelligentMotionOn;
            }

            log.i("setFollowToggleButtonState - followOn: " + isFollowOn + ", intelligentMotionOn: " + isIntelligentMotionOn
                    + ", shouldEnableFollowButton: " + shouldEnableFollowButton);

            // setFollow receives the enabled flag along with the follow state, and setEnabled then
            // applies the same flag to the button itself.
            followToggleFloatingActionButtonWrapper.setFollow(isFollowOn, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }
}

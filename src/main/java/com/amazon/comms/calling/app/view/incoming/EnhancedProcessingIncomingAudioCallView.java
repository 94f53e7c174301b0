/*
 * Audio-only incoming call screen. The constructor inflates its layout. bind, which needs
 * setPresenter to have run first, wires the decline and answer buttons to their click listeners,
 * registers both with the shared button panel and attaches the presenter. unbind detaches the
 * presenter after the base class has locked the panel. The presenter drives the description text
 * and can open the enhanced processing opt-in screen with video marked off.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.EnhancedProcessingOptInActivity;
import com.amazon.comms.calling.app.contracts.incoming.presenters.IncomingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.incoming.views.IncomingCallViewContract;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.hints.HintsRetriever;

/**
 * View for incoming audio calls.
 */
public final class EnhancedProcessingIncomingAudioCallView extends EnhancedProcessingIncomingCallView
        implements IncomingCallViewContract<IncomingCallPresenterContract> {

    public EnhancedProcessingIncomingAudioCallView(
            Activity hostingActivity,
            AnimationController animationController,
            AnimationFactory animationFactory,
            HintsRetriever hintsRetriever) {
        super(hostingActivity, animationController, animationFactory, hintsRetriever);
        final LayoutInflater inflater = LayoutInflater.from(hostingActivity);
        // Inflates with this view as root, so the findViewById calls in bind search the layout
        // added here.
        inflater.inflate(R.layout.incoming_audio_call_view, this);
    }

    /**
     * Package-visible so both click listeners can call acceptCall and rejectCall on it; null until
     * setPresenter.
     */
    IncomingCallPresenterContract incomingCallPresenterContract;

    @Override
    public final void bind() {
        // Must come first: the base bind creates floatingActionButtonPanel and the animator used
        // below.
        super.bind();

        final LinearLayout declineCallButtonWrapper = (LinearLayout) findViewById(R.id.decline_call_wrapper);
        final EndCallFloatingActionButtonWrapper endCallButton =
                new EndCallFloatingActionButtonWrapper(declineCallButtonWrapper);
        // The listener goes on the whole wrapper layout, so taps anywhere in it count.
        declineCallButtonWrapper.setOnClickListener(
                new DeclineCallClickListener(this, endCallButton));
        floatingActionButtonPanel.registerButton(endCallButton);

        final LinearLayout answerCallButtonWrapper = (LinearLayout) findViewById(R.id.answer_audio_call_wrapper);
        final AnswerCallFloatingActionButtonWrapper answerCallButton =
                new AnswerCallFloatingActionButtonWrapper(answerCallButtonWrapper);
        answerCallButtonWrapper.setOnClickListener(
                new AnswerCallClickListener(this, answerCallButton));
        floatingActionButtonPanel.registerButton(answerCallButton);

        // Runs after both buttons are wired; throws NullPointerException if no presenter was set.
        incomingCallPresenterContract.onPresenterAttached();
        animateView();
    }

    @Override
    public final void unbind() {
        super.unbind();

        // The presenter is detached only after the base unbind has locked the panel and ended the
        // animations.
        incomingCallPresenterContract.onPresenterDetached();
    }

    @Override
    public final void showFormattedContactDescription(final String streamType,
                                                      final String notificationData) {
        // Uses separate name line limits for when secondary text is present and when it is absent,
        // plus a description limit, all read from integer resources.
        formatParticipantText(
                contactName,
                contactTitle,
                contactDescription,
                streamType,
                notificationData,
                getIntegerResource(R.integer.incoming_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.incoming_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.incoming_contact_description_max_lines));
    }

    @Override
    public final void showCameraOffContactDescription() {
        contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    @Override
    public final void showEnhancedProcessingOptIn() {
        Bundle callingBundle = new Bundle();
        // The opt-in screen receives videoEnabled false, marking this as an audio call.
        callingBundle.putBoolean("videoEnabled", false);
        final Intent enhancedProcessingOptInIntent =
                new Intent(hostingActivity, EnhancedProcessingOptInActivity.class);
        enhancedProcessingOptInIntent.putExtras(callingBundle);
        // Started for a result with request code 100, so the hosting activity gets the outcome
        // under that code.
        hostingActivity.startActivityForResult(
                enhancedProcessingOptInIntent, 100);
    }

    @Override
    public final void setPresenter(final IncomingCallPresenterContract presenter) {
        // Only stores the presenter; bind and unbind call it directly, so it must be set before
        // either runs.
        incomingCallPresenterContract = presenter;
    }
}

/*
 * Shows the name of the last call's remote participant and the call's final duration once the call
 * has ended. bind takes the most recent call from the service and listens on its remote
 * participant so that onUpdated can refresh the name. It also requests CALL_ENDED hints, queues a
 * soft-stagger entrance animation and fills in name, status and duration. unbind unregisters from
 * the participant stored by bind, so bind must have run first. The call-status line is only used
 * on Fire TV devices.
 */
package com.amazon.comms.calling.app.view;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.hints.EventType;
import com.amazon.comms.calling.hints.HintsCallback;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsTextViewCallback;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * CallEndedView displays the contact name and duration of the most recent call after it has ended
 */
public final class CallEndedView extends BaselineView implements Participant.Listener {

    private final CallDurationView callDuration;
    private TextView callStatus;
    private final TextView contactName;
    private final SoftStaggerAnimator softStaggerAnimator;
    HintsCallback hintsCallback;
    private final HintsRetriever hintsRetriever;

    private Call mostRecentCall;

    public CallEndedView(final Context context,
                         final HintsRetriever hintsRetriever,
                         final AnimationController animationController,
                         final AnimationFactory animationFactory,
                         final AvsDeviceFacade avsDeviceFacade) {
        super(context, animationController, animationFactory);
        this.setId(R.id.call_ended_view_wrapper);
        LayoutInflater.from(context).inflate(R.layout.call_ended_view, this);

        // callStatus stays null except on Fire TV, and every later use checks for null.
        callStatus = null;
        contactName = (TextView)findViewById(R.id.contact_name);
        if (avsDeviceFacade.isFireTvDevice()){
            callStatus = (TextView) findViewById(R.id.call_status);
        } 
        callDuration = (CallDurationView) findViewById(R.id.call_ended);
        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(context);
        this.hintsRetriever = hintsRetriever;
    }

    @Override
    public void bind() {}

    @Override
    public final void bind(final DeviceCallingService deviceCallingService) {
        mostRecentCall = deviceCallingService.getMostRecentCall();
        // The call is kept in a field so unbind unregisters from this same participant, even if
        // the service's most recent call changes later.
        mostRecentCall.getRemoteParticipant().registerListener(this);

        final TextView hintsView = (TextView) findViewById(R.id.f_hint_text);
        // The callback is stored before the animation is queued because the end listener reads
        // this field.
        hintsCallback = new HintsTextViewCallback(hintsView);
        hintsRetriever.retrieveHints(EventType.CALL_ENDED, hintsCallback);

        softStaggerAnimator.addView(SoftStagger.ViewType.TITLE, contactName);
        if (callStatus != null ) {
            softStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, callStatus);
        }
        softStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, callDuration);
        // The stagger is handed to the animation controller's queue instead of being started here.
        // The hints callback is told readyToAnimate only after the stagger ends.
        animationController.queueAnimation(softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                hintsCallback.readyToAnimate();
            }
        }));
        final String remoteParticipantContactName = mostRecentCall.getRemoteParticipant().getName();

        contactName.setText(remoteParticipantContactName);
        // The participant name fills the placeholder in the call_ended_with string, giving screen
        // readers a full phrase.
        contactName.setContentDescription(String.format(getResources().getString(R.string.call_ended_with), remoteParticipantContactName));

        contactName.setMaxLines(getIntegerResource(R.integer.call_ended_contact_name_max_lines));

        if (callStatus != null) {
            callStatus.setText(getResources().getString(R.string.call_ended));
        }

        // The duration is computed once from the call's connected and completed times and drawn
        // once. No timer is started, so the value stays fixed.
        callDuration.setDuration(mostRecentCall.getCallDetails());
        callDuration.renderView();
    }

    @Override
    public final void unbind() {
        mostRecentCall.getRemoteParticipant().unregisterListener(this);
    }

    @Override
    public final void onUpdated(final Participant participant) {
        // Only the visible name follows participant updates. The content description keeps the
        // name set in bind.
        contactName.setText(participant.getName());
    }
}

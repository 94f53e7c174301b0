/*
 * Builds the incoming audio call screen and, once bound to the calling service, wires its answer
 * button so that a click, or a D-pad center press on Fire TV, accepts the call with video turned
 * off. The click and key listeners reach back into this view for its call and its floating action
 * button panel, and disable that panel before accepting. No listener is set on the answer button
 * before bind runs.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;

/**
 *IncomingAudioCallView.java
 *
 * Extension of IncomingCallView that contains listeners for the answer button of the
 * FloatingActionButton that accepts an incoming audio call.
 *
 */
public class IncomingAudioCallView extends IncomingCallView
{
    /** The logger for logging events	 */
    CommsLogger log = CommsLogger.getLogger(IncomingAudioCallView.class);

    public IncomingAudioCallView(Context context, Call call, HintsRetriever alphaHintsRetriever,
                                 AnimationController animationController,
                                 AnimationFactory animationFactory,
                                 AvsDeviceFacade deviceFacade)
    {
        super(context, call, alphaHintsRetriever, animationController, animationFactory,
                deviceFacade);
        setId(R.id.incoming_audio_call_view_wrapper);
        // Inflating with this view as root attaches the layout's children here, which lets bind
        // find the answer wrapper by id.
        LayoutInflater.from(context).inflate(R.layout.incoming_audio_call_view, this);
    }

    @Override
    public void bind(DeviceCallingService service){
        super.bind(service);

        // When the camera is not permitted, the contact description is replaced with a settings
        // notice.
        if (!deviceFacade.isCameraPermitted()) {
            this.contactDescription.setText(R.string.camera_disabled_in_settings);
        }

        //Set up the listeners for the answer button of the FloatingActionButton
        LinearLayout answerAudioCallButtonWrapper = (LinearLayout) findViewById(R.id.answer_audio_call_wrapper);
        final AnswerCallFloatingActionButtonWrapper answer =
                new AnswerCallFloatingActionButtonWrapper(answerAudioCallButtonWrapper);
        answerAudioCallButtonWrapper.setOnClickListener(new AnswerClickListener(this));
        // Only Fire TV devices get the key and focus listeners.
        if (deviceFacade.isFireTvDevice())
        {
            answerAudioCallButtonWrapper.setOnKeyListener(new AnswerKeyListener(this));
            answerAudioCallButtonWrapper.setOnFocusChangeListener(
                    new AnswerFocusListener(this, answer));
            // The answer button is focused up front so the first center press accepts the call.
            answer.requestButtonFocused();
            answer.setButtonFocused(true);
        }
        floatingActionButtonPanel.registerButton(answer);

        animateView();
    }

}

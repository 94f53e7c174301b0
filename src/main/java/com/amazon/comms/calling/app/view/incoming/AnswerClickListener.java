package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 *AnswerClickListener.java
 *
 * A Listener to handle Click events from the Accept Button associated with the
 * IncomingAudioCallView.  This Listener will connect the audio call.
 *
 */
class AnswerClickListener implements View.OnClickListener
{
    /** The IncomingAudioCallView this listener acts for	 */
	final IncomingAudioCallView owner;

	/**
	 * Create an AnswerClickListener
	 *
	 *	@param owner The View that will receive user input events from the buttons
	 */
	AnswerClickListener(IncomingAudioCallView owner)
	{
		// Call, panel and logger are read through owner each time an event arrives.
		this.owner = owner;
	}

	/**
	 * Shares its Count and Time names with AnswerKeyListener, so clicks and D-pad presses count as
	 * one answer metric. The steps follow the same order there: trace mark, button state, then
	 * accept with video off.
	 */
	@Override
	@Log(message = "Button Pressed: AnswerAudioCall")
	@Count(name = "AnswerAudioCall", source = "IncomingCallView_Button")
	@Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", start = true)
	public void onClick(View view)
	{
        // Update the EventTracer for this call object
        this.owner.call.getEventTracer().mark(EventTracerConfig.Event.Gui_Answer_Call_OnClicked);

        //Update the enabled state of the buttons once pressed
		this.owner.floatingActionButtonPanel.setDisabled();

        //Accept the call
		this.owner.call.accept(Call.AcceptParams.builder().videoEnabled(false).build());
	}
}

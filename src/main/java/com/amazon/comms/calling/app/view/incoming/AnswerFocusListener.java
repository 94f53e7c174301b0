package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 *AnswerFocusListener.java
 *
 * A Listener to handle changes in focus of the answer button wrapper of the
 * FloatingActionButton.  This Listener will update the focused state of the answer button.
 *
 */
class AnswerFocusListener implements View.OnFocusChangeListener
{
    /** The IncomingAudioCallView this listener acts for	 */
	final IncomingAudioCallView owner;

	/** The AnswerCallFloatingActionButtonWrapper for the answer button managed by the FloatingActionButton	 */
	final AnswerCallFloatingActionButtonWrapper wrapper;

	/**
	 * Create an AnswerFocusListener
	 *
	 *	@param owner The View that will receive FocusChangeEvent events from the FloatingActionButton
	 *	@param wrapper The AnswerCallFloatingActionButtonWrapper associated with the Answer Button
	 */
	AnswerFocusListener(IncomingAudioCallView owner, AnswerCallFloatingActionButtonWrapper wrapper)
	{
		this.owner = owner;
		// This is the same wrapper object registered with the panel in bind(), so focus changes
		// show on the panel's button.
		this.wrapper = wrapper;
	}

	/**
	 * Carries the same Count and Time names as the answer listeners, so each focus change is also
	 * recorded under AnswerAudioCall.
	 */
	@Override
	@Log(message = "Button Focus Change: Accept Incoming Call")
	@Count(name = "AnswerAudioCall", source = "IncomingCallView_Button")
	@Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", start = true)
	public void onFocusChange(View view, boolean hasFocus)
	{
		this.owner.log.i("Has Focus?  " + Boolean.toString(hasFocus));
		// Mirrors real focus into the button's look on both gain and loss.
		wrapper.setButtonFocused(hasFocus);
	}
}

package com.amazon.comms.calling.app.view.incoming;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 *AnswerKeyListener.java.
 *
 * A Listener to handle KeyEvents on the answer button wrapper of the
 * FloatingActionButton.  This Listener will accept the call when the
 * D-pad center button is pressed.
 *
 */
class AnswerKeyListener implements View.OnKeyListener
{
    /** The IncomingAudioCallView this listener acts for	 */
	final IncomingAudioCallView owner;

	/**
	 * Create an AnswerKeyListener
	 *
	 *	@param owner The View that will receive KeyEvent events from the FloatingActionButton
	 */
	AnswerKeyListener(IncomingAudioCallView owner)
	{
		this.owner = owner;
	}

	@Override
	@Log(message = "Button Pressed: Accept Incoming Call")
	@Count(name = "AnswerAudioCall", source = "IncomingCallView_Button")
	@Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", start = true)
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
		// Every key code is logged, including keys passed on unhandled.
		this.owner.log.i("KeyCode = " + Integer.toString(keyCode));
    	switch(keyCode)
    	{
    		case KeyEvent.KEYCODE_DPAD_CENTER:
    			// Only the press acts; the release of the same key is still consumed below.
    			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
    			{
                    // Update the EventTracer for this call object
                    this.owner.call.getEventTracer().mark(EventTracerConfig.Event.Gui_Answer_Call_OnClicked);

                    //Update the enabled state of the buttons once pressed
        			this.owner.floatingActionButtonPanel.setDisabled();

                    //Accept the call
        			this.owner.call.accept(Call.AcceptParams.builder().videoEnabled(false).build());
    			}
    			// Returning true for both down and up consumes the center key, so the view's
    			// default handling does not turn it into a click and run AnswerClickListener as
    			// well.
    			return true;
    	}
    	// Other keys return false so D-pad moves and back still reach normal handling.
    	return false;
    }
}

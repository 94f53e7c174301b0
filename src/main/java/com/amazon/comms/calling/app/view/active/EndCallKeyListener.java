/*
 * Ends the call when D-pad center is pressed on the end-call button, the Fire TV counterpart of
 * the click listener.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * Handles DPAD inputs, specifically "enter".
 */
class EndCallKeyListener implements View.OnKeyListener
{
    EndCallKeyListener(final ActiveCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Log(message = "Key Pressed: EndCall")
    @Count(name = "EndCall", source = "ActiveCallView_Button")
    @Time(name = "ActiveCallView_EndCall", source = "RingService_Call", start = true)
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        activeCallView.log.i("KeyCode = " + Integer.toString(keyCode));

        // Key-down traces the press and hangs up; key-up is consumed without action, so one press
        // ends the call once.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Traces a different event from the touch path, which marks Gui_EndCall_OnClicked,
                // and the panel is not disabled here.
                activeCallView.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
                activeCallView.call.hangup(Call.HangupRequest.Everywhere);
            }
            return true;
        }

        // Non-center keys pass through so the D-pad can move focus to the other buttons.
        return false;
    }

    final ActiveCallView activeCallView;
}

/*
 * Ends the call from a touch on the end-call wrapper on devices other than Fire TV.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

class EndCallClickListener implements View.OnClickListener
{
    EndCallClickListener(final ActiveCallView activeCallView, final EndCallFloatingActionButtonWrapper fab) {
        this.activeCallView = activeCallView;
        this.endCallFloatingActionButtonWrapper = fab;
    }

    @Log(message = "Button Pressed: EndCall")
    @Count(name = "EndCall", source = "ActiveCallView_Button")
    @Time(name = "ActiveCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(final View view) {
        // Traces the tap, shows the pressed state, then disables every panel button before hanging
        // up, so no second tap can act while the hangup is under way.
        activeCallView.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndCall_OnClicked);
        endCallFloatingActionButtonWrapper.setButtonPressed();
        activeCallView.floatingActionButtonPanel.setNotClickable();
        // Everywhere is the hangup scope passed, the same one the D-pad path uses.
        activeCallView.call.hangup(Call.HangupRequest.Everywhere);
    }

    final ActiveCallView activeCallView;

    final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;
}

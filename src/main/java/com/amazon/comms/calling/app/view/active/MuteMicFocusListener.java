/*
 * Mirrors D-pad focus onto the mic button's look on Fire TV.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * Reflects GUI focus on the mute mic button.
 */
class MuteMicFocusListener implements View.OnFocusChangeListener
{
    MuteMicFocusListener(final ActiveCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Log(message = "Focus Change: MuteMic")
    @Count(name = "MuteMic", source = "ActiveCallView_Button")
    @Time(name = "ActiveCallView_MuteMic", source = "RingService_Call", start = true)
    public void onFocusChange(final View view, final boolean hasFocus) {
        activeCallView.log.i("Has Focus?  " + Boolean.toString(hasFocus));
        // Relies on the view's mic wrapper field, which setUpMuteMicButton assigns before
        // attaching this listener.
        activeCallView.micToggleFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    final ActiveCallView activeCallView;
}

/*
 * Keeps the end-call button's focused look in step with D-pad focus on Fire TV and logs each focus
 * change.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;

class EndCallFocusListener implements View.OnFocusChangeListener
{
    EndCallFocusListener(final ActiveCallView activeCallView, final EndCallFloatingActionButtonWrapper fab) {
        this.activeCallView = activeCallView;
        this.endCallFloatingActionButtonWrapper = fab;
    }

    @Log(message = "Focus Change: EndCall")
    public void onFocusChange(final View view, final boolean hasFocus) {
        activeCallView.log.i("Has Focus?  " + Boolean.toString(hasFocus));
        // setUpEndCallButton marks the button focused directly at setup, and this listener keeps
        // that state current afterwards.
        endCallFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    final ActiveCallView activeCallView;

    final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;
}

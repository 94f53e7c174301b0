/*
 * Flips the call's local audio state on each tap of the mic wrapper outside Fire TV.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;

/**
 * Toggle local audio on/off when the GUI is engaged.
 */
class MuteMicClickListener implements View.OnClickListener
{
    MuteMicClickListener(final ActiveCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Log(message = "Button Pressed: MuteMic")
    @Count(name = "MuteMic", source = "ActiveCallView_Button")
    public void onClick(final View view) {
        // Reads the current state and writes its inverse, so taps alternate between mute and
        // unmute; the button icon is not updated here.
        activeCallView.call.setLocalAudioState(!activeCallView.call.getMediaStatus().isLocalAudioEnabled());
    }

    final ActiveCallView activeCallView;
}

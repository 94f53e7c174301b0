/*
 * Keeps the audio-output button's focused look in step with D-pad focus on Fire TV, where
 * setUpAudioOutputButton attaches it.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;

class AudioOutputFocusListener implements View.OnFocusChangeListener
{
    AudioOutputFocusListener(final ActiveCallView activeCallView, final AudioOutputFloatingActionButtonWrapper fab) {
        this.activeCallView = activeCallView;
        this.audioOutputFloatingActionButtonWrapper = fab;
    }

    @Log(message = "Focus Change: AudioOutput")
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Passes the focus flag directly to the wrapper; nothing else changes.
        audioOutputFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    final ActiveCallView activeCallView;

    final AudioOutputFloatingActionButtonWrapper audioOutputFloatingActionButtonWrapper;
}

/*
 * Handles D-pad input on the audio-output button by opening the in-call output picker through the
 * view's controller and tracing the press.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * Handles DPAD inputs, specifically "enter".
 */
class AudioOutputKeyListener implements View.OnKeyListener
{
    AudioOutputKeyListener(final ActiveCallView activeCallView, final AudioOutputFloatingActionButtonWrapper fab) {
        this.activeCallView = activeCallView;
        this.audioOutputFloatingActionButtonWrapper = fab;
    }

    @Log(message = "Key Pressed: Audio")
    @Count(name = "AudioMic", source = "ActiveCallView_Button")
    @Time(name = "ActiveCallView_AudioMic", source = "RingService_Call", start = true)
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        activeCallView.log.i("KeyCode = " + Integer.toString(keyCode));

        // Only the center key is handled. The picker opens on key-down, and both down and up are
        // consumed so the release is not handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Uses the controller that setUpAudioOutputView's caller,
                // ActiveCallView.setUpAudioOutputButton, created; unbind clears that reference.
                activeCallView.inCallAudioOutputViewController.setupAudioOutputView(audioOutputFloatingActionButtonWrapper);
                activeCallView.call.getEventTracer().mark(EventTracerConfig.Event.Gui_Audio_OnClicked);
            }
            return true;
        }

        // Other keys return false so focus navigation keeps working.
        return false;
    }

    final ActiveCallView activeCallView;

    final AudioOutputFloatingActionButtonWrapper audioOutputFloatingActionButtonWrapper;
}

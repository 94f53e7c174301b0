/*
 * Handles D-pad center on the mic button on Fire TV, toggling local audio on key-down and syncing
 * the icon on key-up.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * Handles DPAD input, specifically "enter".
 */
class MuteMicKeyListener implements View.OnKeyListener
{
    MuteMicKeyListener(final ActiveCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Log(message = "Key Pressed: MuteMic")
    @Count(name = "MuteMic", source = "ActiveCallView_Button")
    @Time(name = "ActiveCallView_MuteMic", source = "RingService_Call", start = true)
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        activeCallView.log.i("KeyCode = " + Integer.toString(keyCode));

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The toggle happens on key-down, so a full press mutes or unmutes exactly once.
                activeCallView.call.setLocalAudioState(!activeCallView.call.getMediaStatus().isLocalAudioEnabled());
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Key-up rereads the call's audio state rather than assuming the toggle took
                // effect, so the icon shows what the call reports.
                if (activeCallView.call.getMediaStatus().isLocalAudioEnabled()) {
                    activeCallView.micToggleFloatingActionButtonWrapper.setMicrophone(true);
                } else {
                    activeCallView.micToggleFloatingActionButtonWrapper.setMicrophone(false);
                }
                // The focused look is restored after the icon update.
                activeCallView.micToggleFloatingActionButtonWrapper.setButtonFocused(true);
            }
            // Both key-down and key-up of center are consumed; any other action of that key is
            // consumed with no effect.
            return true;
        }
        return false;
    }

    final ActiveCallView activeCallView;
}

/*
 * Toggles the microphone from the D-pad center key on the mic button, then redraws the button from
 * the call's actual audio state once the key is released.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

class MicToggleKeyListener implements View.OnKeyListener {
  // Variables
  final EnhancedProcessingActiveCallView owner;

  // Constructor
  MicToggleKeyListener(final EnhancedProcessingActiveCallView owner) {
    this.owner             = owner;
  }

  /**
   * Handle items when the DPAD_CENTER of the Remote is used on the MuteMic button. Either mutes or
   * unmutes the call.
   *
   * @param v
   * @param keyCode
   * @param event
   *
   * @return boolean
   */
  @Override
  @Count(name = "MuteMic",
         source = "ActiveCallView_Button")
  @Log(message = "Key Pressed: MuteMic")
  @Time(name   = "ActiveCallView_MuteMic",
       source = "RingService_Call",
       start  = true)
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    owner.log.i("KeyCode = " + Integer.toString(keyCode));
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      // Key down asks every presenter that is set to toggle the mic, so both are toggled when both
      // exist.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (owner.activeAudioCallPresenterContract != null) {
          owner.activeAudioCallPresenterContract.toggleMic();
        }
        if (owner.activeVideoCallPresenterContract != null) {
          owner.activeVideoCallPresenterContract.toggleMic();
        }
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        if (owner.call.getMediaStatus().isLocalAudioEnabled()) {
          owner.micToggleFloatingActionButtonWrapper.setMicrophone(true);
        } else {
          owner.micToggleFloatingActionButtonWrapper.setMicrophone(false);
        }
        owner.micToggleFloatingActionButtonWrapper.setButtonFocused(true);
      }
      // Both actions of the center key are consumed; other keys return false so D-pad navigation
      // continues.
      return true;
    }
    return false;
  }
}

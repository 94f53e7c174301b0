/*
 * Forwards focus changes on the mic toggle button to micToggleFloatingActionButtonWrapper so its
 * focused look follows D-pad focus.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

class MicToggleFocusListener implements View.OnFocusChangeListener {
  // Variables
  final EnhancedProcessingActiveCallView owner;

  // Constructor
  MicToggleFocusListener(final EnhancedProcessingActiveCallView owner) {
    this.owner = owner;
  }

  /**
   * Delegate MuteMic focus to the underlying MicToggleFloatingActionButtonWrapper
   *
   * @param view
   * @param hasFocus
   */
  @Override
  @Count(name = "MuteMic",
         source = "ActiveCallView_Button")
  @Log(message = "Focus Change: MuteMic")
  @Time(name   = "ActiveCallView_MuteMic",
       source = "RingService_Call",
       start  = true)
  public void onFocusChange(View view, boolean hasFocus) {
    owner.log.i("Has Focus?  " + Boolean.toString(hasFocus));
    // The wrapper is read from the owner when the event fires; setupMuteMicButton creates it
    // before attaching this listener.
    owner.micToggleFloatingActionButtonWrapper.setButtonFocused(hasFocus);
  }
}

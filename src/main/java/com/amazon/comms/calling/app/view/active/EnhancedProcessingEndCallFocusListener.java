/*
 * Mirrors D-pad focus changes on the end-call button into the wrapper's focused look, logging each
 * change through the owning view's logger.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;

class EnhancedProcessingEndCallFocusListener implements View.OnFocusChangeListener {
  // Variables
  final EnhancedProcessingActiveCallView               owner;
  final EndCallFloatingActionButtonWrapper endCallButtonWrapper;

  // Constructor
  EnhancedProcessingEndCallFocusListener(final EnhancedProcessingActiveCallView owner,
                       final EndCallFloatingActionButtonWrapper endCallButtonWrapper) {
    this.owner             = owner;
    this.endCallButtonWrapper = endCallButtonWrapper;
  }

  /**
   * Handle items whenever a the EndCall button is focused
   *
   * @param view
   * @param hasFocus
   */
  @Override
  @Log(message = "Focus Change: EndCall")
  public void onFocusChange(View view, boolean hasFocus) {
    owner.log.i("Has Focus?  " + Boolean.toString(hasFocus));
    // Both gaining and losing focus are forwarded, so the wrapper drops its focused look when
    // focus moves away.
    endCallButtonWrapper.setButtonFocused(hasFocus);
  }
}

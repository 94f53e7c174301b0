/*
 * Keeps the audio output button's focused look in step with D-pad focus;
 * EnhancedProcessingActiveCallView attaches it when audio transfer is supported.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;

class EnhancedProcessingAudioOutputFocusListener implements View.OnFocusChangeListener {
  // Variables
  final EnhancedProcessingActiveCallView                 owner;
  final AudioOutputFloatingActionButtonWrapper audioOutputWrapper;

  // Constructor
  EnhancedProcessingAudioOutputFocusListener(final EnhancedProcessingActiveCallView                 owner,
                           final AudioOutputFloatingActionButtonWrapper audioOutputWrapper) {
    this.owner              = owner;
    this.audioOutputWrapper = audioOutputWrapper;
  }

  /**
   * Set whether or not the AudioOutput Button is in focus
   *
   * @param view
   * @param hasFocus
   */
  @Override
  @Log(message = "Focus Change: AudioOutput")
  public void onFocusChange(View view, boolean hasFocus) {
    // Forwards both gaining and losing focus, so the wrapper drops its focused look when focus
    // moves to another button.
    audioOutputWrapper.setButtonFocused(hasFocus);
  }
}

/*
 * Opens the audio output view when the D-pad center key is pressed on the audio output button, and
 * marks the click on the call's event tracer. It reads inCallAudioOutputViewController and call
 * from the owning view, so setUpAudioOutputButton must have created the controller before this
 * listener is attached.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

class EnhancedProcessingAudioOutputKeyListener implements View.OnKeyListener {
  // Variables
  final EnhancedProcessingActiveCallView                 owner;
  final AudioOutputFloatingActionButtonWrapper audioOutputWrapper;

  // Constructor
  EnhancedProcessingAudioOutputKeyListener(final EnhancedProcessingActiveCallView                 owner,
                         final AudioOutputFloatingActionButtonWrapper audioOutputWrapper) {
    this.owner              = owner;
    this.audioOutputWrapper = audioOutputWrapper;
  }

  /**
   * Capture the onKeyListener which displays the Audio Output View Controller and marks the Event
   * Tracer Audio Output OnClicked event.
   *
   * @param v
   * @param keyCode
   * @param event
   *
   * @return boolean
   */
  @Override
  @Count(name   = "AudioMic",
         source = "ActiveCallView_Button")
  @Log(message = "Key Pressed: Audio")
  @Time(name   = "ActiveCallView_AudioMic",
       source = "RingService_Call",
       start  = true)
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    owner.log.i("KeyCode = " + Integer.toString(keyCode));
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      // Work happens only on ACTION_DOWN, but both the down and up events of the center key are
      // consumed; every other key returns false and passes on, so the D-pad arrows can still move
      // focus.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.inCallAudioOutputViewController.setupAudioOutputView(audioOutputWrapper);
        owner.call.getEventTracer().mark(EventTracerConfig.Event.Gui_Audio_OnClicked);
      }
      return true;
    }
    return false;
  }
}

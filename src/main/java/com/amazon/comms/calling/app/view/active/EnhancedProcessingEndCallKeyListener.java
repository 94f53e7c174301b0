/*
 * Ends the call when the D-pad center key is pressed on the end-call button; setupEndCallButton
 * attaches it only when isFireTvDevice() is true. On key down it marks the click on the call's
 * event tracer, asks each set presenter to end the call, tears down captions and the effects menu
 * when present, and unregisters the data channel listener.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

class EnhancedProcessingEndCallKeyListener implements View.OnKeyListener {
  // Variables
  final EnhancedProcessingActiveCallView owner;

  // Constructor
  EnhancedProcessingEndCallKeyListener(final EnhancedProcessingActiveCallView owner) {
    this.owner = owner;
  }

  /**
   * Handle items whenever a key on the remote is pressed
   *
   * @param v
   * @param keyCode
   * @param event
   *
   * @return boolean
   */
  @Override
  @Count(name = "EndCall",
         source = "ActiveCallView_Button")
  @Log(message = "Key Pressed: EndCall")
  @Time(name   = "ActiveCallView_EndCall",
       source = "RingService_Call",
       start  = true)
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    owner.log.i("KeyCode = " + Integer.toString(keyCode));
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      // Work happens only on ACTION_DOWN; the center key's up event is still consumed, and other
      // keys return false so the arrows keep navigating.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        // Each presenter is null-checked on its own, so both are told to end the call when both
        // are set.
        if (owner.activeAudioCallPresenterContract != null) {
          owner.activeAudioCallPresenterContract.endCall();
        }
        if (owner.activeVideoCallPresenterContract != null) {
          owner.activeVideoCallPresenterContract.endCall();
        }
        if (owner.captionButtonPresenterContract != null) {
          owner.captionButtonPresenterContract.tearDownCaptions();
        }
        if (owner.effectsMenuPresenterContract != null) {
          owner.effectsMenuPresenterContract.tearDownEffectsMenu();
        }
        if (owner.amcIncallDataChannelEventListenerImpl != null) {
          owner.amcIncallDataChannelEventListenerImpl.unregisterDataChannelListener();
        }
      }
      return true;
    }
    return false;
  }
}

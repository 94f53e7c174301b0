package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * Touch handler for the end call wrapper on devices other than Fire TV. It marks the press and
 * blocks further clicks before anything else. Teardown then runs in fixed order: call presenters
 * first, then captions and effects, then the data channel listener.
 */
class EnhancedProcessingEndCallClickListener implements View.OnClickListener {
  // Variables
  final EnhancedProcessingActiveCallView               owner;
  final EndCallFloatingActionButtonWrapper endCallButtonWrapper;

  // Constructor
  EnhancedProcessingEndCallClickListener(final EnhancedProcessingActiveCallView owner,
                       final EndCallFloatingActionButtonWrapper endCallButtonWrapper) {
    this.owner             = owner;
    this.endCallButtonWrapper = endCallButtonWrapper;
  }

  /**
   * Capture the onClickListener which ends the call when hung up on.
   *
   * @param view
   */
  @Override
  @Count(name = "EndCall",
         source = "ActiveCallView_Button")
  @Log(message = "Button Pressed: EndCall")
  @Time(name   = "ActiveCallView_EndCall",
       source = "RingService_Call",
       start  = true)
  public void onClick(View view) {
    // Button was pressed so change button state to reflect it
    endCallButtonWrapper.setButtonPressed();

    // Once the End Call button is clicked, all other presses to the buttons will do nothing
    owner.floatingActionButtonPanel.setNotClickable();

    // Then end the call
    if (owner.activeAudioCallPresenterContract != null) {
      // Both presenters are ended if both are set. Each step is skipped when its field is null,
      // for example in a layout without a caption button.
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
}

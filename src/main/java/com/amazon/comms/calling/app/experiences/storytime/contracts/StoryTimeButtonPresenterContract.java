/*
 * Declares the presenter operations for the story-time button: starting story time and handling
 * incoming data-channel events.
 */
package com.amazon.comms.calling.app.experiences.storytime.contracts;

import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;

public interface StoryTimeButtonPresenterContract {

    void startStoryTime();

    void onDataChannelEventReceived(AMCDataChannelEvent dataChannelEvent);
}

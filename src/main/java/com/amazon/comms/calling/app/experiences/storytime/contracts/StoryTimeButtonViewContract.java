/*
 * View operations for the story-time button: show or hide the floating button, start story time,
 * and show a timed message.
 */
package com.amazon.comms.calling.app.experiences.storytime.contracts;

public interface StoryTimeButtonViewContract {
    void showFloatingStoryTimeButton();

    void hideFloatingStoryTimeButton();

    void startStoryTime(boolean isLocal);

    void showStoryTimeMessage(int displayTimeSeconds);
}

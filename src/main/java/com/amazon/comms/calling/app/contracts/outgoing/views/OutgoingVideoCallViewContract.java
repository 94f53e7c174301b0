package com.amazon.comms.calling.app.contracts.outgoing.views;

/**
 * This contract defines the communications between the outgoing call presenter and view
 */
public interface OutgoingVideoCallViewContract<T> extends OutgoingCallViewContract<T> {

    /**
     * Configures the UI for an outgoing video call
     *
     * @param isLocalPreviewEnabled the flag to show or hide the local preview
     * @param mute                  the whether or not the microphone is muted
     * @param isPreviewFocused      the whether or not the picture in pictures preview is in focus
     * @param isPreviewWidgetOnly   the whether or not to update just the preview widget
     */
    void showVideoWidgets(boolean isLocalPreviewEnabled, boolean mute, boolean isPreviewFocused, boolean isPreviewWidgetOnly);

    /**
     * Sets the corresponding states for the follow toggle button.
     *
     * @param isVisible      whether the follow button is visible
     * @param isLaunched     whether the follow button is launched
     * @param isAnchor       whether the follow button is for the anchor view
     * @param enableListener whether to add a remote listener to the follow button
     */
    void setFollowToggleButtonState(boolean isVisible, boolean isLaunched, boolean isAnchor, boolean enableListener);
}

package com.amazon.comms.calling.app.contracts.outgoing.views;

/**
 * This contract defines the communications between the outgoing call presenter and view
 */
public interface OutgoingAudioCallViewContract<T> extends OutgoingCallViewContract<T> {
    /**
     * Sets the corresponding states of the follow toggle button
     *
     * @param isEnabled      whether the follow button is enabled
     * @param isChecked      whether follow is currently enabled
     * @param shouldAnimate  whether the ui should transition
     * @param showLabel      whether a label indicating the follow setting should be shown
     */
    void setFollowToggleButtonState(boolean isEnabled, boolean isChecked, boolean shouldAnimate, boolean showLabel);
}

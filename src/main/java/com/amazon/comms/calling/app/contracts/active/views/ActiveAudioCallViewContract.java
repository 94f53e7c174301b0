package com.amazon.comms.calling.app.contracts.active.views;

/**
 * This contract defines the communications between the active call audio call presenter and view
 *
 * @param <T> the class type of the view (used for transitions)
 */
public interface ActiveAudioCallViewContract<T> extends ActiveCallViewContract<T> {

    /**
     * Sets the corresponding states of the follow toggle button
     *
     * @param isEnabled      whether the follow button is enabled
     * @param isChecked      whether follow is currently enabled
     * @param shouldAnimate  whether the ui should transition
     * @param showLabel      whether a label indicating the follow setting should be shown
     */
    void setFollowToggleButtonState(boolean isEnabled, boolean isChecked, boolean shouldAnimate, boolean showLabel);

    /**
     * Shows the local UI state
     *
     * @param showLabel whether a label indicating the follow setting should be shown
     */
    void showLocalUIState(boolean showLabel);
}

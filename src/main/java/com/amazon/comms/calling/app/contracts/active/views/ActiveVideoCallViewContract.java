package com.amazon.comms.calling.app.contracts.active.views;

import com.amazon.comms.calling.sipclient.CallDetails;

/**
 * This contract defines the communications between the active call video call presenter and view
 * @param <T> the class type of the view (used for transitions)
 */
public interface ActiveVideoCallViewContract<T> extends ActiveCallViewContract<T> {

    /**
     * Sets the video toggle button state
     *
     * @param enable the flag that indicates if button should be enabled
     * @param active the flag that indicates if button should be active
     */
    void setVideoToggleButtonState(boolean enable, boolean active);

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
     * Shows the call duration in the bottom panel area to the user and starts the timer.
     *
     * @param callDetails the {@link CallDetails}
     */
    void startCallDurationTimer(CallDetails callDetails);

    /**
     * Updates the user interface with local video status
     *
     * @param shouldShowMirrorButton    whether the mirror button is shown
     * @param shouldShowIsTypingLabel   whether the typing label is shown
     * @param shouldShowContactLabel    whether the contact label is shown
     * @param isMirrorOn                whether mirroring is on
     * @param shouldShowPrivacyButton   whether the privacy button is shown
     * @param isCaptionShowing          whether captions are showing
     * @param shouldEnableCaptionButton whether the caption button is enabled
     */
    void showLocalUIState(boolean shouldShowMirrorButton,
                          boolean shouldShowIsTypingLabel,
                          boolean shouldShowContactLabel,
                          boolean isMirrorOn,
                          boolean shouldShowPrivacyButton,
                          boolean isCaptionShowing,
                          boolean shouldEnableCaptionButton);

    /**
     * Updates the user interface with remote call data (name and duration)
     *
     * @param animate if the user interface is updated with an animation
     */
    void showRemoteCallData(boolean animate);

    /**
     * Updates the user interface with remote video status (hide or video)
     *
     * @param shouldHidePreviewButton true if the remote customer has not turned their video on
     * @param isRemoteVideoActive     true when the remote customer is sending video
     */
    void showRemoteUIState(boolean shouldHidePreviewButton, boolean isRemoteVideoActive);

    /**
     * Shows and hides the transient panel for remote hide video status.
     *
     * @param isPreviewHidden true when preview is hidden.
     */
    void showTransientPanelForRemoteVideoStatus(boolean isPreviewHidden);

    /**
     * Shows video disabled UI due thermal  trigger
     *
     * @param isVideoDisabledDueToThermalCondition true when thermal action is video disable
     */
    void showVideoDisabledUiDueToThermalTrigger(boolean isVideoDisabledDueToThermalCondition);
}

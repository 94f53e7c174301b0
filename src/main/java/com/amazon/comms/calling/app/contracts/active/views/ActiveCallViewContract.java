package com.amazon.comms.calling.app.contracts.active.views;

import com.amazon.comms.common.baseContracts.BaseView;

import com.amazon.comms.calling.sipclient.CallDetails;

/**
 * This contract defines the communications between the active call presenter and view
 * @param <T> the class type of the view (used for transitions)
 */
public interface ActiveCallViewContract<T> extends BaseView<T> {

    /**
     * Toggles the visibility of the keypad
     *
     * @param animate if the user interface is updated with an animation
     */
    void toggleKeypadVisibility(boolean animate);

    /**
     * Shows the remote participant description for audio calls.
     *
     * @param localizedSRID   Localized screen reader ID for "Calling" in the appropriate locale
     * @param localizedDomain Localized screen reader ID for the domain in the
     *                        appropriate locale
     */
    void showFormattedContactDescription(String localizedSRID, String localizedDomain);

    /**
     * Shows the remote participant description for drop-in audio calls.
     *
     * @param localizedSIRD localized screen reader ID for "Calling" in the appropriate locale
     */
    void showFormattedContactDescriptionForDropInAudioCall(String localizedSIRD);

    /**
     * Shows the remote participant description for video calls when the camera is not permitted.
     *
     * @param localizedSIRD localized screen reader ID for "Calling" in the appropriate locale
     */
    void showFormattedContactDescriptionWhenCameraNotPermitted(String localizedSIRD);

    /**
     * Shows the remote participant description of the audio call only.
     *
     * @param contactDescription formatted description of the contact
     */
    void showContactDescription(String contactDescription);

    /**
     * Shows the remote participant name only.
     *
     * @param contactName the name of the contact
     */
    void showContactName(String contactName);

    /**
     * Shows the call duration in the bottom panel area to the user
     *
     * @param call the {@link CallDetails}
     */
    void showCallDuration(CallDetails call);

    /**
     * Removes call control panels from the view, so that the UI is transitioned in.
     */
    void hideTransientPanel();

    /**
     * Displays the media status hide animation on the video surface
     */
    void playMediaStatusHideAnimation();

    /**
     * Displays the media status privacy mode animation on the video surface
     */
    void playMediaStatusPrivacyModeAnimation();

    /**
     * Shows call control panels from the view, so that the UI is transitioned in.
     */
    void showTransientPanel();
}

package com.amazon.comms.calling.app.contracts.incoming.views;

import com.amazon.comms.common.baseContracts.BaseView;

/**
 * This contract defines the communications between the incoming call presenter and view
 * @param <T> the class type of the view (used for transitions)
 */
public interface IncomingCallViewContract<T> extends BaseView<T> {

    /**
     * Shows the remote participant's description, when the customer's camera is turned off
     */
    void showCameraOffContactDescription();

    /**
     * Shows the enhanced processing opt-in.
     */
    void showEnhancedProcessingOptIn();

    /**
     * Shows the client's name and description in the user interface
     * @param localizedSRID the logged in user's display name
     * @param localizedDomain the user's domain ie alexa.amazon.com
     */
    void showFormattedContactDescription(String localizedSRID, String localizedDomain);
}

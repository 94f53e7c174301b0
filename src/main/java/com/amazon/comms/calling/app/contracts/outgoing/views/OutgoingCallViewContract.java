package com.amazon.comms.calling.app.contracts.outgoing.views;

import com.amazon.comms.common.baseContracts.BaseView;

/**
 * This contract defines the communications between the Outgoing call presenter and view
 */
public interface OutgoingCallViewContract<T> extends BaseView<T> {

    /**
     * Shows the remote participant's description for the outgoing ring back state.
     * @param localizedSRID the logged in user's display name
     * @param localizedDomain the user's domain ie alexa.amazon.com
     */
    void showFormattedContactDescription(String localizedSRID, String localizedDomain);

    /**
     * Shows the remote participant's description for the outgoing ring back state, when the customer's camera is turned off
     */
    void showCameraOffContactDescription();
}

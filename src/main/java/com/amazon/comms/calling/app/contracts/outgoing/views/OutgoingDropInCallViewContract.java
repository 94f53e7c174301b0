package com.amazon.comms.calling.app.contracts.outgoing.views;

/**
 * This contract defines the communications between the outgoing call presenter and view for
 * drop in calls.
 */
public interface OutgoingDropInCallViewContract<T> extends OutgoingVideoCallViewContract<T> {

    /**
     * If camera is in privacy mode or is unavailable for some reason,
     * shows preview button and shows the start video button on the remote video view
     */
    void showPrivacyModeAnimations();
}

package com.amazon.comms.calling.app.contracts.outgoing.presenters;

import com.amazon.comms.common.baseContracts.BasePresenter;

/**
 * Contract defining the communications between the Outgoing call presenter and view
 */
public interface OutgoingCallPresenterContract extends BasePresenter {

    /**
     * End call action
     */
    void endCall();

    /**
     * Toggle follow action
     */
    void toggleFollow();

    /**
     * Toggle preview action
     */
    void toggleVideo();
}

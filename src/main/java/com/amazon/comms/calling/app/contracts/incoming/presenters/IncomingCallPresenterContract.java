package com.amazon.comms.calling.app.contracts.incoming.presenters;

import com.amazon.comms.common.baseContracts.BasePresenter;

/**
 * Contract defining the communications between the incoming call presenter and view
 */
public interface IncomingCallPresenterContract extends BasePresenter {

    /**
     * Rejects incoming call
     */
    void rejectCall();

    /**
     * Accepts incoming call
     */
    void acceptCall();
}

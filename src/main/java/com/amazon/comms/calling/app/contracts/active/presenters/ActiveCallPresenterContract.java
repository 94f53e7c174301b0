package com.amazon.comms.calling.app.contracts.active.presenters;

import com.amazon.comms.common.baseContracts.BasePresenter;

/**
 * Contract defining the communications between the active call presenter and view
 */
public interface ActiveCallPresenterContract extends BasePresenter {

    /**
     * Mic-toggle action
     */
    void toggleMic();

    /**
     * End call action
     */
    void endCall();
}

package com.amazon.comms.common.baseContracts;

/**
 * This is the root presenter interface.
 *
 */
public interface BasePresenter {
    /**
     * Indicates this presenter has been attached to a view and should start presenting
     * */
    void onPresenterAttached();

    /**
     * Indicates this presenter has been detached from a view.
     * Use this method also to stop handling events and to dispose any resources.
     * */
    void onPresenterDetached();
}

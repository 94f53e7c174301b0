package com.amazon.comms.calling.app.contracts.active.presenters;

/**
 * Contract defining the communications between the active video call presenter and view
 */
public interface ActiveVideoCallPresenterContract extends ActiveCallPresenterContract {

    /**
     * Toggle remote video action
     */
    void toggleVideo();

    /**
     * Toggle follow action
     */
    void toggleFollow();

    /**
     * Shows transient panel action
     */
    void showTransientPanel();

    /**
     * Hides transient panel action
     */
    void hideTransientPanel();
}

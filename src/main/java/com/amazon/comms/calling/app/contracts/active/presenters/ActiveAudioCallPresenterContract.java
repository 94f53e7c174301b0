package com.amazon.comms.calling.app.contracts.active.presenters;

/**
 * Contract defining the communications between the active audio call presenter and view
 */
public interface ActiveAudioCallPresenterContract extends ActiveCallPresenterContract {

    /**
     * Toggle follow action
     */
    void toggleFollow();

    /**
     * Toggles keypad visibility
     */
    void toggleKeypadVisibility();
}

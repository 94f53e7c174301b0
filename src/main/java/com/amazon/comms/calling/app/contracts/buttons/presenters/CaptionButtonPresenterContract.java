package com.amazon.comms.calling.app.contracts.buttons.presenters;

/**
 * Contract defining the communications between the caption button presenter and view
 */
public interface CaptionButtonPresenterContract {
    /**
     * Undocks the caption button
     */
    void raiseCaptions();

    /**
     * Docks the caption button
     */
    void lowerCaptions();

    /**
     * Tears down the caption button and updates the user that the captions button has been disabled.
     */
    void tearDownCaptions();

    /**
     * Resets the caption button.
     */
    void onCaptionToggled();
}

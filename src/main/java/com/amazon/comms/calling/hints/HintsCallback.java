package com.amazon.comms.calling.hints;

/**
 * Callback for receiving hint captions that match an event. See {@link HintsRetriever#retrieveHints(EventType, HintsCallback)}
 */
public interface HintsCallback {

    /**
     * Receives the caption of the first hint for the locale.
     */
    void onSuccess(String hintContent);

    void onError(String message);

    /**
     * Used when an exception caused the failure; the one-argument form is used otherwise.
     */
    void onError(String message, Throwable error);

    /**
     * This callback is called when the caller can safely begin a transition animation to show the
     * contents of a hint.  It is a hint to the caller that hint content may be displayed in the
     * near future and that the caller should leave room for the hint.
     */
    void readyToAnimate();
}

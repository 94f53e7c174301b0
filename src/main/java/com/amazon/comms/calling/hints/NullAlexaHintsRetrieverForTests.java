package com.amazon.comms.calling.hints;

/**
 * A hints retriever class that will return a hint for tests, useful for testing when we are not
 * using the production calling service impl.
 */
public class NullAlexaHintsRetrieverForTests implements HintsRetriever {

    private final String hintsForTest;

    public NullAlexaHintsRetrieverForTests(final String hintsForTest) {
        this.hintsForTest = hintsForTest;
    }

    /**
     * @param eventType is ignored; the same test hint is returned for every event type
     */
    @Override
    public void retrieveHints(EventType eventType, HintsCallback callback) {
        // The callback runs before this method returns, on the caller's thread, and onError is
        // never called.
        callback.onSuccess(hintsForTest);
    }
}

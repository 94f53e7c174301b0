package com.amazon.comms.calling.hints;

/**
 * This is an interface for classes that wish to retrieve a hint from an arbitrary hint service.
 *
 * The interface only accepts one event type at a time.
 */
public interface HintsRetriever {

    /**
     * The result is delivered through the callback instead of being returned.
     */
    void retrieveHints(EventType eventType, HintsCallback callback);

}

package com.amazon.comms.messaging.models.app;

/**
 * Base interface to represent a message event.
 */
public interface MessageEvent {
    /**
     * This is the single member every message event must provide.
     */
    String getName();
}

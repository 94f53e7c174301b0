package com.amazon.comms.messaging.models.app;

/**
 * Implementations return a per-class constant, so the name marks the payload kind.
 */
public interface MessagingPayload {

    /**
     * Getter for the payload name
     * @return The payload name
     */
    String getName();
}

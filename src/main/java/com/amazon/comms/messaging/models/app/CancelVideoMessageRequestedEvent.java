package com.amazon.comms.messaging.models.app;

/**
 * Event for CancelVideoMessage.
 */
public class CancelVideoMessageRequestedEvent implements MessageEvent {

    /**
     * The Name of this action.
     */
    public static final String NAME = "CancelVideoMessageRequested";

    /**
     * Fixed per class, not per instance; this is an event, not a payload.
     */
    @Override
    public String getName() {
        return NAME;
    }
}

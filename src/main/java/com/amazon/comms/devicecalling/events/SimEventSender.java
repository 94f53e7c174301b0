package com.amazon.comms.devicecalling.events;

import com.amazon.comms.models.events.SimEvent;

/**
 * Sends SIM events.
 */
public interface SimEventSender {
    /**
     * Sends the given event.
     *
     * @param event Any concrete implementation of com.amazon.comms.models.events.SimEvent
     */
    void sendEvent(SimEvent event);
}

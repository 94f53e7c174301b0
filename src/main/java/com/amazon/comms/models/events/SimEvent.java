package com.amazon.comms.models.events;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An event the device sends to the voice service. Its fields make the event's payload; the
 * namespace and name address it and are not part of the payload.
 */
public abstract class SimEvent {
    private final String namespace;
    private final String eventName;

    protected SimEvent(String namespace, String eventName) {
        this.namespace = namespace;
        this.eventName = eventName;
    }

    @JsonIgnore
    public String getNamespace() {
        return namespace;
    }

    @JsonIgnore
    public String getEventName() {
        return eventName;
    }
}

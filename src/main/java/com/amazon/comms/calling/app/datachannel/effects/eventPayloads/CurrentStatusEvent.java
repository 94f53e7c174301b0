package com.amazon.comms.calling.app.datachannel.effects.eventPayloads;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the CurrentStatus event the far end sends after an apply or remove request: which
 * request it answers, whether it succeeded, and the effects active now.
 */
public final class CurrentStatusEvent {

    /**
     * Public because processCurrentStatusEvent reads them directly from the deserialized payload.
     */
    public String requestId;
    public Status status;
    public List<String> activeEffects = new ArrayList<>();

    public enum Status {
        SUCCESS,
        FAILED
    }
}

/*
 * Payload for a remove-effect request. It carries the request id used to match its
 * acknowledgement, the effect session id and the effect id, and is filled through its Builder and
 * serialized by Gson like the apply payload.
 */
package com.amazon.comms.calling.app.datachannel.effects.eventPayloads;

import android.support.annotation.NonNull;

public final class RemoveEffectEvent {
    private String requestId;
    private String effectSessionId;
    private String effectId;

    public RemoveEffectEvent(String requestId, String effectSessionId, String effectId, byte unused) {
        this(requestId, effectSessionId, effectId);
    }

    private RemoveEffectEvent(@NonNull String requestId,
        @NonNull String effectSessionId,
        @NonNull String effectId) {
        this.requestId = requestId;
        this.effectSessionId = effectSessionId;
        this.effectId = effectId;
    }

    public static final class Builder {
        public String requestId;
        public String effectSessionId;
        public String effectId;
    }
}

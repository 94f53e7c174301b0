/*
 * Payload for an apply-effect request. The handler fills the Builder's fields and passes them to
 * the public constructor. Gson then serializes the private fields into the JSON payload sent over
 * the data channel.
 */
package com.amazon.comms.calling.app.datachannel.effects.eventPayloads;

import android.support.annotation.NonNull;

import com.amazon.effects.interfaces.sepia.directive.EffectParameter;

import java.util.List;

public final class ApplyEffectEvent {
    private String requestId;
    private String effectSessionId;
    private String effectId;
    private List<EffectParameter> parameters;

    public ApplyEffectEvent(String requestId, String effectSessionId, String effectId, List parameters, byte unused) {
        this(requestId, effectSessionId, effectId, parameters);
    }

    private ApplyEffectEvent(@NonNull String requestId,
        @NonNull String effectSessionId,
        @NonNull String effectId,
        @NonNull List<EffectParameter> parameters) {
        this.requestId = requestId;
        this.effectSessionId = effectSessionId;
        this.effectId = effectId;
        this.parameters = parameters;
    }

    /**
     * Holds fields only and has no build method, so callers copy each field into the constructor
     * by hand.
     */
    public static final class Builder {
        public String requestId;
        public String effectSessionId;
        public String effectId;
        public List<EffectParameter> parameters;
    }
}

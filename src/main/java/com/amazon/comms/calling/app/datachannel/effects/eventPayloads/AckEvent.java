/*
 * Payload holding a request id and an effect session id. The handler builds one to acknowledge a
 * status event, and Gson parses incoming acknowledgements into it so their requestId can be read.
 */
package com.amazon.comms.calling.app.datachannel.effects.eventPayloads;

import android.support.annotation.NonNull;

public class AckEvent {

    public String requestId;
    private String effectSessionId;

    public AckEvent(String requestId, String effectSessionId, byte unused) {
        this(requestId, effectSessionId);
    }

    private AckEvent(@NonNull String requestId, @NonNull String effectSessionId) {
        this.requestId = requestId;
        this.effectSessionId = effectSessionId;
    }

    public static final class Builder {
        public String requestId;
        public String effectSessionId;
    }

    public static Builder builder() {
        return new Builder();
    }
}

/*
 * Request payload for placing an outbound call from a screen-driven client. The call id, who
 * starts the call, its target and the call type are required, while timing text and initiation
 * mode may be absent. build() runs the private constructor's null checks. There are no setters,
 * and null optional fields are left out of JSON output.
 */
package com.amazon.comms.sim.event.model;

import com.amazon.comms.sim.event.model.callTarget.CallTarget;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class OutboundGUICallRequestPayload {
    @NonNull private String callId;
    @NonNull private CallInitiatorIdentity callInitiatorIdentity;
    @NonNull private CallTarget callTarget;
    private String timingInfo;
    @NonNull private CallType callType;
    /**
     * Optional; when null, initiationMode does not appear in the written JSON.
     */
    private InitiationMode initiationMode;

    @ConstructorProperties({"callId", "callInitiatorIdentity", "callTarget", "timingInfo", "callType", "initiationMode"})
    private OutboundGUICallRequestPayload(@NonNull String callId, @NonNull CallInitiatorIdentity callInitiatorIdentity,
            @NonNull CallTarget callTarget, String timingInfo, @NonNull CallType callType,
            InitiationMode initiationMode) {
        // Checks run in field order: a builder given callId and callInitiatorIdentity but neither
        // callTarget nor callType throws NullPointerException with the message callTarget.
        if (callId == null) {
            throw new NullPointerException("callId");
        }
        if (callInitiatorIdentity == null) {
            throw new NullPointerException("callInitiatorIdentity");
        }
        if (callTarget == null) {
            throw new NullPointerException("callTarget");
        }
        if (callType == null) {
            throw new NullPointerException("callType");
        }
        this.callId = callId;
        this.callInitiatorIdentity = callInitiatorIdentity;
        this.callTarget = callTarget;
        this.timingInfo = timingInfo;
        this.callType = callType;
        this.initiationMode = initiationMode;
    }
}

package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient Warmup directive: prepare media for a call that is about to come, for
 * at most maxDurationMs.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class WarmupSIPPayload {
    private String callId;
    private int maxDurationMs;
}

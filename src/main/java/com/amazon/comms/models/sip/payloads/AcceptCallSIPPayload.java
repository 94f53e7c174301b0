package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient AcceptCall directive: answer the incoming call.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptCallSIPPayload {
    private String callId;
}

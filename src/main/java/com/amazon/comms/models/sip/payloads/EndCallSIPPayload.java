package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient EndCall directive: end the call.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class EndCallSIPPayload {
    private String callId;
}

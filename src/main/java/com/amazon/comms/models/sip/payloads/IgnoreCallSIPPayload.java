package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient IgnoreCall directive: stop ringing for the incoming call.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class IgnoreCallSIPPayload {
    private String callId;
}

package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Payload of the SipClient EarlyAcceptCall directive: answer the call as soon as its invite arrives.
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class EarlyAcceptCallSIPPayload {
    private String callId;
}

package com.amazon.comms.models.sip.payloads;

import com.amazon.comms.models.sip.CallMediaState;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient SetCallMediaState directive: turn the call's outbound audio or video on
 * or off.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetCallMediaStateSIPPayload {
    private String callId;
    private CallMediaState callMediaState;
}

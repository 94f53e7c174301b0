package com.amazon.comms.models.sip.payloads;

import com.amazon.comms.models.sip.SIPAuthenticationInfo;
import com.amazon.comms.models.sip.SIPContact;
import com.amazon.comms.models.sip.SIPMediaRelayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient ReconnectCall directive: new credentials and media relays for the call.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReconnectCallSIPPayload {
    private String callId;
    private SIPContact caller;
    private SIPContact callee;
    private SIPAuthenticationInfo authenticationInfo;
    private SIPMediaRelayInfo mediaRelayInfo;
}

package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient ConfigureComms directive: the registration, the headers to register
 * with, and whether to send presence.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigureCommsSIPPayload {
    private String callId;
    private SIPRegisterInfo registerInfo;
    private List<Map<String, String>> headers;
    private Boolean sendPresence;
}

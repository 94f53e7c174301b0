package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient SendDTMF directive: the tones to send and, optionally, how long each
 * lasts.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendDtmfSIPPayload {
    private String callId;
    private String signal;
    private Integer durationInMillis;
}

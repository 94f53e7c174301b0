package com.amazon.comms.models.sip.payloads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient SetRingTone directive: the ringtone to play for the call.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetRingToneSIPPayload {
    private String callId;
    private String ringToneUrl;
}

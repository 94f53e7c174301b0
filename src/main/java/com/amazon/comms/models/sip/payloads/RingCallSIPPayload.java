package com.amazon.comms.models.sip.payloads;

import com.amazon.comms.models.sip.StateTransitionTimeoutRule;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient RingCall directive: ring for the incoming call, with or without sound
 * and lights, after the announcement at incomingTTSURL.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class RingCallSIPPayload {
    private String callId;
    private String incomingTTSURL;
    @Getter(AccessLevel.NONE)
    private boolean soundOn;
    @Getter(AccessLevel.NONE)
    private boolean lightsOn;
    private List<StateTransitionTimeoutRule> timeouts;

    public boolean getSoundOn() {
        return soundOn;
    }

    public boolean getLightsOn() {
        return lightsOn;
    }
}

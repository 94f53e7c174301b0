/*
 * Carries the parameters of an outgoing call, read from JSON with unknown properties skipped.
 * Lombok adds getters for every field except isDropIn, which has its own getter, and toString
 * prints all fields.
 */
package com.amazon.comms.models.sip.payloads;

import com.amazon.comms.models.sip.MediaConfiguration;
import com.amazon.comms.models.sip.SIPAuthenticationInfo;
import com.amazon.comms.models.sip.SIPContact;
import com.amazon.comms.models.sip.SIPMediaInfo;
import com.amazon.comms.models.sip.SIPMediaRelayInfo;
import com.amazon.comms.models.sip.SIPOffer;
import com.amazon.comms.models.sip.StateTransitionTimeoutRule;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.ToString;

/**
 * Payload of the SipClient BeginCall directive: the outgoing call to place, who calls whom, with
 * which credentials, relays, media and timeouts.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeginCallSIPPayload {
    private String callId;
    private String callProvider;
    private SIPContact caller;
    private SIPContact callee;
    /**
     * Lombok's own getter is turned off here, so the public accessor is getIsDropIn below rather
     * than the isDropIn() Lombok would make for this primitive boolean.
     */
    @Getter(AccessLevel.NONE)
    private boolean isDropIn;
    /**
     * Boxed, so an absent join stays null, while an absent isDropIn reads as false.
     */
    private Boolean join;
    private SIPAuthenticationInfo authenticationInfo;
    private SIPMediaRelayInfo mediaRelayInfo;
    private SIPMediaInfo mediaInfo;
    private MediaConfiguration mediaConfiguration;
    private SIPOffer offer;
    private List<Map<String, String>> headers;
    private List<StateTransitionTimeoutRule> timeouts;
    private String outgoingTTSURL;
    private String outgoingRingtoneURL;

    /**
     * Returns the primitive field, which is false when the payload leaves it out.
     */
    public boolean getIsDropIn() {
        return isDropIn;
    }
}

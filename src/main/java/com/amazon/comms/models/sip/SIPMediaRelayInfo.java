package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The media relays of a call, one for each side.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPMediaRelayInfo {
    private SIPTurnEndpoint callerEndpoint;
    private SIPTurnEndpoint calleeEndpoint;
}

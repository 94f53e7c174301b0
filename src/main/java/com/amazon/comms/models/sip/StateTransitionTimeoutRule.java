package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * A call that stays in the start state (a SIP client call state name such as "OUTBOUND_RINGING")
 * longer than the timeout without reaching one of the end states times out.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class StateTransitionTimeoutRule {
    private String timeoutStartState;
    private List<String> timeoutEndStates;
    private long timeoutInMilliseconds;
}

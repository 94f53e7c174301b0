package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.TimeoutRule;
import com.amazon.comms.devicecalling.hallo.SipClientState;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.StateTransitionTimeoutRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to parse StateTransitionTimeoutRules received from HALLO.
 */
public class StateTransitionTimeoutRulesUtil {

    private static final CommsLogger log = CommsLogger.getLogger(StateTransitionTimeoutRulesUtil.class);
    /**
     * Keys are the toString forms of the call states, so incoming start and end state strings must
     * match those exactly.
     */
    private static final Map<String, Call.State> callStateMap = new HashMap<String, Call.State>() {{
        put(SipClientState.CallState.CALLING.toString(), Call.State.Created);
        put(SipClientState.CallState.OUTBOUND_RINGING.toString(), Call.State.Ringing);
        // Both ringing directions collapse to Ringing. A rule for each therefore lands on the same
        // key, and the later one in the list replaces the earlier.
        put(SipClientState.CallState.INBOUND_RINGING.toString(), Call.State.Ringing);
        put(SipClientState.CallState.ACTIVE.toString(), Call.State.Active);
        put(SipClientState.CallState.INACTIVE.toString(), Call.State.Complete);
    }};

    /**
     * Parse a given list of {@link StateTransitionTimeoutRule} model objects from HALLO and return a map
     * of {@link Call.State} to its corresponding {@link TimeoutRule} objects.
     *
     * @return a map of {@link Call.State} objects to its corresponding {@link TimeoutRule} objects describing
     * the timeout conditions for that state; May return an empty map if there are no rules received
     */
    public static Map<Call.State, TimeoutRule> parseStateTransitionTimeoutRules(List<StateTransitionTimeoutRule>
            stateTransitionTimeoutRules) {
        // A null list throws NullPointerException in the loop below. An empty list gives an empty
        // map.
        Map<Call.State, TimeoutRule> timeoutRulesMap = new HashMap<>();
        // construct list of end States and the TimeoutRules
        for (StateTransitionTimeoutRule stateTransitionTimeoutRule : stateTransitionTimeoutRules) {
            List<Call.State> endStates = new ArrayList<>(stateTransitionTimeoutRule.getTimeoutEndStates().size());
            Call.State startState = callStateMap.get(stateTransitionTimeoutRule.getTimeoutStartState());
            // A rule whose start state is unknown is dropped entirely, with its end states and
            // timeout.
            if (startState == null) {
                log.e("No call state found for given hallo start state: "
                        + stateTransitionTimeoutRule.getTimeoutStartState());
                continue;
            }
            for (String endState : stateTransitionTimeoutRule.getTimeoutEndStates()) {
                Call.State terminalState = callStateMap.get(endState);
                // Unknown end states are dropped one by one. The rule is still stored even if none
                // of its end states are known.
                if (terminalState != null) {
                    endStates.add(terminalState);
                } else {
                    log.e("No call state found for given hallo end state: " + endState);
                }
            }
            // Convert and add to timeoutRulesMap
            timeoutRulesMap.put(startState, new TimeoutRule(startState, endStates,
                    stateTransitionTimeoutRule.getTimeoutInMilliseconds()));
        }
        return timeoutRulesMap;
    }
}

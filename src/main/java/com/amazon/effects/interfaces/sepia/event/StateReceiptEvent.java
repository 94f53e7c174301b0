/*
 * Immutable pair of an effects session id and a report-state token, built through the Lombok
 * builder; unlike its sibling events, it carries no Jackson type name.
 */
package com.amazon.effects.interfaces.sepia.event;

public class StateReceiptEvent {

    private final String effectsSessionId;
    private final String reportStateToken;

    @lombok.Builder
    StateReceiptEvent(String effectsSessionId, String reportStateToken) {
        this.effectsSessionId = effectsSessionId;
        this.reportStateToken = reportStateToken;
    }

    public String getEffectsSessionId() {
        return effectsSessionId;
    }

    public String getReportStateToken() {
        return reportStateToken;
    }

}

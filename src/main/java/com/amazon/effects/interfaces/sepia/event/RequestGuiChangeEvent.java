/*
 * Immutable payload for a GUI action within an effects session, tagged for Jackson as
 * Sepia.RequestGuiChangeEvent and built through the Lombok builder.
 */
package com.amazon.effects.interfaces.sepia.event;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("Sepia.RequestGuiChangeEvent")
public class RequestGuiChangeEvent {

    private final String effectsSessionId;
    private final String guiAction;

    @lombok.Builder
    RequestGuiChangeEvent(String effectsSessionId, String guiAction) {
        this.effectsSessionId = effectsSessionId;
        this.guiAction = guiAction;
    }

    public String getEffectsSessionId() {
        return effectsSessionId;
    }

    public String getGuiAction() {
        return guiAction;
    }
}

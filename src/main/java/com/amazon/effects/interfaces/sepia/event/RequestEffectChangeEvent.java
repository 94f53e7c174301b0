/*
 * Immutable payload that requests an effect change, registered with Jackson under the type name
 * Sepia.RequestEffectChangeEvent and read through its getters. Instances come from the Lombok
 * builder because the constructor is package-private.
 */
package com.amazon.effects.interfaces.sepia.event;

import com.amazon.effects.interfaces.sepia.directive.EffectParameter;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

@JsonTypeName("Sepia.RequestEffectChangeEvent")
public class RequestEffectChangeEvent {

    private final String effectsSessionId;
    private final String action;
    private final List<String> targets;
    private final String effectId;
    private final List<EffectParameter> parameters;

    /**
     * Fields are stored as given, with no null checks, and both lists are kept by reference. A
     * caller that later changes its list will see the change through the getters.
     */
    @lombok.Builder
    RequestEffectChangeEvent(String effectsSessionId,
                             String action,
                             List<String> targets,
                             String effectId,
                             List<EffectParameter> parameters) {
        this.effectsSessionId = effectsSessionId;
        this.action = action;
        this.targets = targets;
        this.effectId = effectId;
        this.parameters = parameters;
    }

    public String getEffectsSessionId() {
        return effectsSessionId;
    }

    public String getAction() {
        return action;
    }

    public List<String> getTargets() {
        return targets;
    }

    public String getEffectId() {
        return effectId;
    }

    public List<EffectParameter> getParameters() {
        return parameters;
    }
}

/*
 * Mutable effect record with a Lombok builder, getters, setters and equals/hashCode based on all
 * six fields; parameters is held as one string.
 */
package com.amazon.effects.interfaces.sepia.model;

import com.amazon.effects.interfaces.sepia.directive.EffectIcon;

import java.util.List;

@lombok.Builder
@lombok.Getter
@lombok.Setter
@lombok.EqualsAndHashCode
public class EffectData {

    private String reportStateToken;
    private String effectsSessionId;
    private List<EffectIcon> effectIcons;
    private List<String> targets;
    private String parameters;
    private boolean isApplied;
}

package com.amazon.comms.calling.service;

import java.util.EnumMap;
import java.util.Map;

/**
 * Acoustic processing the engine applies to call audio, one switch per {@link Constraint}.
 */
public class AcousticParams {
    private final Map<Constraint, Boolean> constraints = new EnumMap<>(Constraint.class);

    private AcousticParams() {
    }

    /**
     * @return params with every constraint switched off
     */
    public static AcousticParams disabled() {
        final AcousticParams params = new AcousticParams();
        for (Constraint constraint : Constraint.values()) {
            params.constraints.put(constraint, Boolean.FALSE);
        }
        return params;
    }

    public void setConstraint(Constraint constraint, boolean enabled) {
        constraints.put(constraint, enabled);
    }

    @Override
    public String toString() {
        return "AcousticParams" + constraints;
    }

    public enum Constraint {
        /** Narrow-band audio filter. */
        AUDIO_NB_FILTER
    }
}

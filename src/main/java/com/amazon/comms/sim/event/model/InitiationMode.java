package com.amazon.comms.sim.event.model;

/**
 * Used to denote the mode of the call initiation request
 */
public enum InitiationMode {
    /**
     * Jackson matches these by name by default, so a renamed constant no longer reads old text.
     */
    BEGIN,
    JOIN,
}

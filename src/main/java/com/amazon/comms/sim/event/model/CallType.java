package com.amazon.comms.sim.event.model;

/**
 * Used to denote the type of the call, which can be one of: calling, drop-in
 */
public enum CallType {
    /**
     * Jackson reads and writes these by name by default, so a rename changes the wire text.
     */
    CALLING,
    DROP_IN,
}

package com.amazon.comms.calling.service;

/**
 * Selects which of the service's calls {@link DeviceCallingService#getCalls(CallFilters)} returns.
 */
public enum CallFilters {
    /** Every call the service holds. */
    DEFAULT,
    /** Calls that were accepted (active or ended after being accepted). */
    ACCEPTED_CALLS_ONLY,
    /** Calls whose origin is the remote side. */
    INCOMING_CALLS_ONLY,
    /** Calls whose origin is this device. */
    OUTGOING_CALLS_ONLY
}

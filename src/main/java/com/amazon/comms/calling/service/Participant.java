package com.amazon.comms.calling.service;

/**
 * One side of a call: who it is, as the call's signalling and the directives describe it.
 */
public interface Participant {
    /** Display name. */
    String getName();

    /** Describes the endpoint (e.g. the device's name). */
    String getEndpointDescription();

    /** SIP address of record. */
    String getUri();

    /** The provider's own id of this participant (e.g. the comms id). */
    String getProviderSpecifiedId();

    /** The provider's own name of this participant. */
    String getProviderSpecifiedName();

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    /**
     * Told when any of the participant's values change.
     */
    interface Listener {
        void onUpdated(Participant participant);
    }
}

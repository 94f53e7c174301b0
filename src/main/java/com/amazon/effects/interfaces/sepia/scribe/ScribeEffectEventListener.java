package com.amazon.effects.interfaces.sepia.scribe;

/**
 * Listener interface to notify specific components about state of Scribe effect
 */
public interface ScribeEffectEventListener {

    /**
     * Method to notify when Scribe effect was successfully queued to be sent to Sepia Cloud
     *
     * @param isEventSent Boolean flag indicating if a Scribe effect was sent to Sepia cloud or not
     */
    void onScribeEffectApplied(boolean isEventSent);

    /**
     * Method to notify when Scribe effect removal event was successfully queued to be sent to Sepia Cloud
     *
     * @param isEventSent Boolean flag indicating if a Scribe effect removal event was sent or not
     */
    void onScribeEffectRemoved(boolean isEventSent);
}

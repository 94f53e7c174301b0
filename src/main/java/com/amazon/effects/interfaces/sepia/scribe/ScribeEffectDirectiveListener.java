package com.amazon.effects.interfaces.sepia.scribe;

/**
 * Interface to listen to changes in Scribe effect state on user device using ReportState directives
 */
public interface ScribeEffectDirectiveListener {
    /**
     * Method to notify when Scribe Effect is available on the device
     */
    void onScribeEffectAvailable();

    /**
     * Method to notify when Scribe Effect is not available on the device
     */
    void onScribeEffectNotAvailable();

    /**
     * Method to notify when Scribe Effect is applied on the device
     */
    void onScribeEffectApplied();

    /**
     * Method to notify when Scribe Effect is removed from the device
     */
    void onScribeEffectRemoved();

}

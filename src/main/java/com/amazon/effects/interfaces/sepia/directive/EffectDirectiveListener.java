package com.amazon.effects.interfaces.sepia.directive;

/**
 * Callbacks run synchronously inside handleReportStateDirective. refreshEffectsMenu follows
 * onEffectAvailable and precedes onEffectApplied/onEffectRemovedListener.
 */
public interface EffectDirectiveListener {

    /**
     * Called when a call initialization ReportState lists available effects
     */
    void onEffectAvailable();

    /**
     * Called when the effects menu should be redrawn with the latest effect data
     */
    @Deprecated
    void refreshEffectsMenu();

    /**
     * Called when a call initialization ReportState lists no available effects
     */
    void onEffectNotAvailable();

    /**
     * Called when a ReportState informs that an effect has been applied
     */
    @Deprecated
    void onEffectApplied();

    /**
     * Called when a ReportState informs that no effect is applied
     *
     * @param isEffectRemoved true if a previously active effect has been removed
     */
    @Deprecated
    void onEffectRemovedListener(boolean isEffectRemoved);
}

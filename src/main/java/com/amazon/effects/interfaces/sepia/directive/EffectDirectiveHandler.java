package com.amazon.effects.interfaces.sepia.directive;

import android.support.annotation.NonNull;

/**
 * The handler directive replies go through. Registering a listener clears pending events and init
 * state. Unregistering deletes cached effect data.
 */
public interface EffectDirectiveHandler {

    /**
     * Handle a {@link EffectDirective.ReportState} received from the server/avs. Create and store
     * an {@link EffectData} object to be used for redrawing the menu list or ending calls when user doesn't select
     * an effect as well updating the selected icon for the last received directive
     *
     * @param reportStateDirective contains the effectsAvailable or effectsStatus from the last
     *                             sent {@link EffectDirective.InitializeCall} or
     *                             {@link EffectDirective.ApplyEffect}
     */
    void handleReportStateDirective(@NonNull final ReportStateDirective reportStateDirective);

    /**
     * register an {@link EffectDirectiveListener} which is used to notify the client on
     * ReportState directives received from the server
     *
     * @param effectDirectiveListener with onEffectAvailable, onEffectApplied and onEffectRemoved
     */
    void registerEffectDirectiveListener(@NonNull final EffectDirectiveListener effectDirectiveListener);

    /**
     * Unregister any previously set {@link EffectDirectiveListener} in order to stop receiving
     * callbacks and delete cached effect data
     */
    void unregisterEffectDirectiveListener();
}

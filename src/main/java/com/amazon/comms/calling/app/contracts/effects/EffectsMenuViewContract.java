package com.amazon.comms.calling.app.contracts.effects;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Contract defining communications with the effects menu view
 */
public interface EffectsMenuViewContract {
    /**
     * Shows the floating env menu button
     */
    void showFloatingEffectsMenuButton();

    /**
     * Hides the floating env menu button
     */
    void hideFloatingEffectsMenuButton();

    /**
     * Display a message indicating that the customer's audio has an ARC effect changed.
     *
     * @param context The context to use for launching the toast
     */
    void showEffectsMessage(@NonNull Context context, String effectName);
}

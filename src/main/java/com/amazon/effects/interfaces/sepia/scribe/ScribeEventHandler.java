package com.amazon.effects.interfaces.sepia.scribe;

import android.support.annotation.NonNull;

/**
 * Applying and removing the effect are separate from listener registration, and each takes a
 * non-null reason string.
 */
public interface ScribeEventHandler {
    void registerScribeEventListener(@NonNull ScribeEffectEventListener scribeEventCallback);

    /**
     * This takes no listener argument, so it cannot pick out one listener among several.
     */
    void unregisterScribeEventListener();

    /**
     * Applies the scribe effect.
     *
     * @param reason a string describing the reason for this call.
     */
    void applyScribeEffect(@NonNull String reason);

    /**
     * Removes the scribe effect.
     *
     * @param reason a string describing the reason for this call.
     */
    void removeScribeEffect(@NonNull String reason);
}

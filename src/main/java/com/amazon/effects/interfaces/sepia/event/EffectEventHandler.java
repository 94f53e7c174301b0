/*
 * Declares deprecated operations that apply or remove an effect by key and effect id and that hold
 * a single result listener.
 */
package com.amazon.effects.interfaces.sepia.event;

import android.support.annotation.NonNull;

public interface EffectEventHandler {

    @Deprecated
    void applyEffect(@NonNull String key, @NonNull String effectId);

    @Deprecated
    void removeEffect(@NonNull String key, @NonNull String effectId);

    @Deprecated
    void registerEventListener(@NonNull EffectEventListener listener);

    @Deprecated
    void unregisterEventListener();
}

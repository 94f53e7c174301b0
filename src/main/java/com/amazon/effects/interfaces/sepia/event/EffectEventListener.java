/*
 * Deprecated callback that reports whether an apply or remove request was sent.
 */
package com.amazon.effects.interfaces.sepia.event;

@Deprecated
public interface EffectEventListener {
    void onEffectApplied(boolean success);

    void onEffectRemoved(boolean success);
}

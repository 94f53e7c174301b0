/*
 * Declares callbacks for effect application, removal and their failures, plus a menu refresh
 * request.
 */
package com.amazon.comms.calling.app.datachannel.effects.listener;

public interface EffectsDataChannelEventListener {

    void onApplyEffectFailed();

    void refreshEffectsMenu();

    void onEffectAppliedViaDataChannel();

    void onEffectRemovedViaDataChannel();

    void onRemoveEffectFailed();
}

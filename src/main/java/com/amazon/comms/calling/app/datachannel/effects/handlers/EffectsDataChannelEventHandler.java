package com.amazon.comms.calling.app.datachannel.effects.handlers;

import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;
import com.amazon.comms.calling.app.datachannel.effects.listener.EffectsDataChannelEventListener;
import com.amazon.effects.interfaces.sepia.directive.EffectParameter;

import java.util.List;

/**
 * EffectsDataChannelEventHandler Interface
 */
public interface EffectsDataChannelEventHandler {

    /**
     * Registers {@link EffectsDataChannelEventListener}
     *
     * @param eventListener
     */
    void registerEffectsDataChannelEventListener(
        @NonNull EffectsDataChannelEventListener eventListener);

    /**
     * Unregisters {@link EffectsDataChannelEventListener}
     */
    void unregisterEventListener();

    /**
     * Applies the Effect from mobile to the call
     *
     * @param parameters
     * @param effectId
     */
    void applyEffect(@NonNull List<EffectParameter> parameters, @NonNull String effectId);

    /**
     * removes a specific effect, given effectId  from call
     *
     * @param effectId
     */
    void removeEffect(@NonNull String effectId);

    /**
     * Processes the data packet sent by Edge as an ack,
     * for the request made by the Android Device
     *
     * @param sepiaEvent
     * @return ack is true
     */
    boolean processACKEvent(@NonNull AMCDataChannelEvent sepiaEvent);

    /**
     * Processes the data packet sent by Edge as an CurrentStatus,
     * for the request made by the Android Device
     *
     * @param sepiaEvent
     */
    void processCurrentStatusEvent(@NonNull AMCDataChannelEvent sepiaEvent);
}

package com.amazon.effects.interfaces.sepia.event;

/**
 * Transport for serialized events. EffectsEventHandler always passes the namespace
 * "Alexa.Augmentation.Effects" and a JSON payload.
 */
public interface EffectsEventDispatcher {
    /**
     * <p>
     *  Sends an event.
     * </p>
     * @param namespace the namespace of the message being sent
     * @param name the name of the message being sent
     * @param payload the payload of the message being sent
     */
    public abstract void sendEvent(String namespace, String name, String payload);
}

package com.amazon.comms.devicecalling.util;

import com.amazon.comms.devicecalling.audio.IncomingRinger;
import com.amazon.comms.devicecalling.audio.OutgoingRinger;

/**
 * Class to help provide classes which need to play ringtones with a reference to the respective ringer class.
 *
 */
public class RingerProvider {
    /**
     * Both fields stay null until registered, so the getters may return null. Registering again
     * replaces the earlier reference.
     */
    private IncomingRinger incomingRinger;

    private OutgoingRinger outgoingRinger;

    /**
     * Register the OutgoingRinger
     *
     * @param outgoingRinger The OutgoingRinger to register.
     */
    public void registerOutgoingRinger(OutgoingRinger outgoingRinger) {
        this.outgoingRinger = outgoingRinger;
    }

    /**
     * Register the IncomingRinger
     *
     * @param incomingRinger The IncomingRinger to register.
     */
    public void registerIncomingRinger(IncomingRinger incomingRinger) {
        this.incomingRinger = incomingRinger;
    }

    /**
     * Gets the registered IncomingRinger
     *
     * @return the IncomingRinger instance.
     */
    public IncomingRinger getIncomingRinger() {
        return incomingRinger;
    }

    /**
     * Gets the registered OutgoingRinger
     *
     * @return the OutgoingRinger instance.
     */
    public OutgoingRinger getOutgoingRinger() {
        return outgoingRinger;
    }
}

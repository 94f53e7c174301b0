package com.amazon.comms.models.events;

/**
 * Reports an error that happened on the device, outside any SIP exchange (e.g. the ringtone
 * player failing). Subclasses carry the details as their fields.
 */
public abstract class LocalApplicationException extends SimEvent {
    protected LocalApplicationException() {
        super("SipClient", "LocalApplicationException");
    }
}

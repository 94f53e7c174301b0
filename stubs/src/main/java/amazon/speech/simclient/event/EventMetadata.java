/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.Header;

/**
 * Namespace and name of an event.
 */
public class EventMetadata extends Header {
    public EventMetadata(String namespace, String name) {
        super(namespace, name);
    }
}

/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.event;

/**
 * Outcome of sending an event.
 */
public enum EventResult {
    SUCCESS,
    INVALID_PAYLOAD,
    CLIENT_TORN_DOWN
}

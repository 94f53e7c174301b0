/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.context;

/**
 * Outcome of adding a device context.
 */
public enum DeviceContextAddResult {
    SUCCESS,
    INVALID_PAYLOAD,
    CLIENT_TORN_DOWN
}

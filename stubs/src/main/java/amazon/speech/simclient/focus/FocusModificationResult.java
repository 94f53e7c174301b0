/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.focus;

/**
 * Outcome of acquiring or releasing a focus channel.
 */
public enum FocusModificationResult {
    SUCCESS,
    FOCUS_HELD_BY_OTHER,
    NOT_FOCUS_OWNER,
    CLIENT_TORN_DOWN
}

/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.event;

/**
 * Told, on the main thread, how sending an event ended.
 */
public interface EventStatusCallback {
    void onResult(EventResult result);
}

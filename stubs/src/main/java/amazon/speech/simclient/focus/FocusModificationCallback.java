/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.focus;

/**
 * Told, on the main thread, how a focus change ended.
 */
public interface FocusModificationCallback {
    void onFinished(FocusModificationResult result);
}

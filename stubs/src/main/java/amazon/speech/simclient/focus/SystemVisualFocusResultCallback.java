/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.focus;

/**
 * Told, on the main thread, how a system visual focus change ended.
 */
public interface SystemVisualFocusResultCallback {
    void onFinished(SystemVisualFocusResult result);
}

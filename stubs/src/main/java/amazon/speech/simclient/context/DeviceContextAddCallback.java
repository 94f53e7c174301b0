/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.context;

/**
 * Told, on the main thread, how adding a device context ended.
 */
public interface DeviceContextAddCallback {
    void onFinished(DeviceContextAddResult result);
}

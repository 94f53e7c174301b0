/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient;

/**
 * Told when a {@link SimClient} connects to the voice service and when it loses it.
 */
public interface IConnectionListener {
    void onConnect(SimClient client);

    void onDisconnect();
}

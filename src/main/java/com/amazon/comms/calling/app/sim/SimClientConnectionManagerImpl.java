package com.amazon.comms.calling.app.sim;

import amazon.speech.simclient.IConnectionListener;
import amazon.speech.simclient.SimClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A {@link SimClient} connection manager implementation that forwards connection
 * events to its listeners and keeps the currently connected SimClient.
 */
public final class SimClientConnectionManagerImpl
        implements IConnectionListener, SimClientConnectionManager {
    /**
     * Public and mutable; listeners are added from outside and never removed here. Each one is
     * notified in insertion order.
     */
    public final List<IConnectionListener> connectionListeners = new ArrayList<>();

    public SimClient simClientInstance = null;

    @Inject
    public SimClientConnectionManagerImpl() {}

    /**
     * Notifies this object that a connection to SimClient has been formed.
     *
     * @param simClient SimClient instance for which a connection was formed
     */
    @Override
    public void onConnect(SimClient simClient) {
        // Stored before listeners are notified, so a listener reading simClientInstance sees the
        // new client.
        simClientInstance = simClient;

        for (final IConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnect(simClientInstance);
        }
    }

    /**
     * Notifies this object that a connection to SimClient has been lost.
     */
    @Override
    public void onDisconnect() {
        for (final IConnectionListener connectionListener : connectionListeners) {
            connectionListener.onDisconnect();
        }

        // Cleared only after every listener is notified, so listeners can still reach the old
        // client during onDisconnect.
        simClientInstance = null;
    }
}

/*
 * Publishes a navigation state as device context through a speech client that connects
 * asynchronously once the object is constructed. setNavigationContext stores the requested type
 * and sends it at once only when a client is held. Each send clears the stored type, so one value
 * goes out once. Connect and disconnect both request the GO_BACK state. After shutdown, a client
 * that connects later is destroyed instead of kept.
 */
package com.amazon.comms.calling.dialer;

import amazon.speech.model.Event;
import amazon.speech.model.KeyValueDeviceContext;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.IConnectionListener;
import amazon.speech.simclient.SimClient;

import android.content.Context;

import com.amazon.comms.log.CommsLogger;

public class NavigationContextUpdater {

    public enum NavigationType {
        GO_BACK,
        NONE
    }

    private static final CommsLogger log                    = CommsLogger.getLogger( NavigationContextUpdater.class );
    private static final String      NAVIGATION_NAMESPACE   = "NavigationManager";
    private static final String      NAVIGATION_NAME        = "NavigationState";
    private static final String      NAVIGATION_TYPE_KEY    = "navigationType";
    private NavigationType currentNavigationType;
    private SimClient simClient;
    /**
     * Volatile, so the write made by shutdown is seen by the connect callback even if that
     * callback runs on another thread.
     */
    private volatile boolean isShutdown;

    public NavigationContextUpdater( Context context ) {

        SimClient.createClient( context, new IConnectionListener() {
            @Override
            public void onConnect( SimClient client ) {
                log.i( "SimClient Connected for Dialer" );
                // A connection that completes after shutdown is destroyed here and never stored.
                if (isShutdown) {
                    client.destroy();
                    return;
                }
                simClient = client;
                setNavigationContext( NavigationType.GO_BACK );
            }

            @Override
            public void onDisconnect() {
                log.i( "SimClient Disconnected for Dialer" );
                // Runs while simClient still holds the old client, so an update is tried on it
                // before the reference is cleared.
                setNavigationContext( NavigationType.GO_BACK );
                simClient = null;
            }
        } );
    }

    public void setNavigationContext( NavigationType navigationType ) {
        currentNavigationType = navigationType;
        if (simClient != null) {
            updateNavigationContext();
        }
    }

    private void updateNavigationContext() {
        if (simClient != null && currentNavigationType != null) {
            KeyValueDeviceContext deviceContext = new KeyValueDeviceContext( NAVIGATION_NAMESPACE, NAVIGATION_NAME );
            deviceContext.addProperty( NAVIGATION_TYPE_KEY, currentNavigationType.name() );
            Event event = new Event( NAVIGATION_NAMESPACE, NAVIGATION_NAME, deviceContext.getPayload() );
            Header header = new Header( event.getNamespace(), event.getName() );
            // dialer sets the event only once and clears the cached navigation type.
            simClient.addDeviceContext( header, event.getPayload() );
            // Clearing the type means a repeated call sends nothing until setNavigationContext
            // supplies a new value.
            currentNavigationType = null;
        }
    }

    public void shutdown() {
        isShutdown = true;
        if (simClient != null) {
            simClient.destroy();
            simClient = null;
        }
    }
}

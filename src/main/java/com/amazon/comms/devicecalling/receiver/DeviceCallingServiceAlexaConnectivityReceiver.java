package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.events.DeviceCallingServiceEventListener;
import com.amazon.comms.devicecalling.util.CommsFocusManager;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Preconditions;

/**
 * Receiver for preparing to process Alexa calling request
 * once the Alexa service has established connection to the cloud
 *
 */
public class DeviceCallingServiceAlexaConnectivityReceiver extends BroadcastReceiver  {

    private static final CommsLogger        log = CommsLogger.getLogger("AlexaConnectivityReceiver",
                                                                        DeviceCallingServiceAlexaConnectivityReceiver.class);
    /**
     * All three collaborators are required, so this receiver can only be registered at runtime.
     */
    private final DeviceCallingServiceEventListener eventListener;
    private final CommsFocusManager commsFocusManager;
    private final DeviceCallingService deviceCallingService;
    private static final String                   CONNECTIVITY_EXTRA =
                                                         "com.amazon.speech.EXTRA_CONNECTIVITY";
    private boolean forceConfigureCommsRequest;

    /**
     * @param forceConfigureCommsRequest whether a configure comms request should be forced
     */
    public void setForceConfigureCommsRequest(boolean forceConfigureCommsRequest) {
        this.forceConfigureCommsRequest = forceConfigureCommsRequest;
    }

    /**
     * @param eventListener Event listener that is told about the Alexa connectivity
     * @param deviceCallingService Device calling service instance
     * @param commsFocusManager Comms focus manager to request comms focus
     * when Alexa is connected
     */
    public DeviceCallingServiceAlexaConnectivityReceiver(
            DeviceCallingServiceEventListener eventListener,
            DeviceCallingService deviceCallingService,
            CommsFocusManager commsFocusManager) {
        // Guava's checkNotNull throws NullPointerException, so a missing collaborator fails here
        // at construction rather than later in onReceive.
        Preconditions.checkNotNull(eventListener, "EventListener instance cannot be null");
        Preconditions.checkNotNull(deviceCallingService, "DeviceCallingService instance cannot be null");
        Preconditions.checkNotNull(commsFocusManager, "CommsFocusManager instance cannot be null");
        this.eventListener = eventListener;
        this.commsFocusManager = commsFocusManager;
        this.deviceCallingService = deviceCallingService;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing connectivity extra counts as not connected.
        boolean isAlexaConnected =  intent.getBooleanExtra(CONNECTIVITY_EXTRA, false);

        log.i("Connected to Alexa: "+isAlexaConnected);

        // The listener is told on every broadcast, connected or not. Comms focus is only touched
        // on connect, and on disconnect it is left as it was.
        eventListener.setAlexaConnectivity(isAlexaConnected);

        if(isAlexaConnected) {
            // Acquire or release comms focus
            commsFocusManager.acquireOrReleaseCommsFocus(deviceCallingService);
        }
    }
}

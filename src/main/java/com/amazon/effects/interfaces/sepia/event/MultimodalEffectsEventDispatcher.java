/*
 * Sends a named event with a string payload to the speech event service through an EventClient,
 * and logs the result when it arrives. The client is created only if the service is available at
 * construction time. Otherwise it stays null, and every later sendEvent call logs an error and
 * drops the event.
 */
package com.amazon.effects.interfaces.sepia.event;

import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.EventStatusCallback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;

public class MultimodalEffectsEventDispatcher implements EffectsEventDispatcher {

    private static final CommsLogger sLog = CommsLogger.getLogger(MultimodalEffectsEventDispatcher.class);
    /**
     * Null when the service was unavailable at construction; only the constructor assigns it.
     */
    private EventClient eventClient;

    public MultimodalEffectsEventDispatcher(@NonNull Context context) {
        if (EventClient.isEventServiceAvailable(context)) {
            eventClient = new EventClient(context);
        }
    }

    /**
     * Callers take turns handing events to the client; the outcome comes back later through the
     * callback, not as a return value.
     */
    @Override
    public synchronized void sendEvent(final String namespace, final String name, final String payload) {

        if (eventClient != null) {
            amazon.speech.simclient.event.EventMetadata metadata =
                    new amazon.speech.simclient.event.EventMetadata(namespace, name);

            // callback once the call is complete
            EventStatusCallback callback = new EventStatusCallback() {
                @Override
                public void onResult(EventResult result) {
                    if (result == EventResult.SUCCESS) {
                        sLog.d(String.format("Message posted successfully for:%s", name));
                    } else {
                        sLog.e(String.format("Event sending failed: description:%s", result.toString()));
                    }
                }
            };

            eventClient.sendEvent(metadata, payload, callback);
        } else {
            sLog.e(String.format("Dropping event as there is no EventClient for event:%s", name.toString()));
        }
    }
}

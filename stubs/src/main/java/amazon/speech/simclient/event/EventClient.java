/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.SimService;

import android.content.Context;
import android.util.Log;

/**
 * Sends events to the voice service.
 */
public class EventClient {
    private static final String TAG = "EventClient";

    private boolean mTornDown;

    public EventClient(Context context) {
    }

    public static boolean isEventServiceAvailable(Context context) {
        // The stand-in service runs in this process.
        return true;
    }

    /**
     * Sends the event; the callback, if any, gets the outcome. A payload must be a JSON object.
     */
    public synchronized void sendEvent(EventMetadata metadata, String payload, final EventStatusCallback callback) {
        final EventResult result;
        if (mTornDown) {
            result = EventResult.CLIENT_TORN_DOWN;
        } else if (!SimService.isJsonObject(payload)) {
            result = EventResult.INVALID_PAYLOAD;
        } else {
            SimService.record("event", metadata.getNamespace(), metadata.getName(), payload);
            result = EventResult.SUCCESS;
        }
        Log.i(TAG, "sendEvent " + metadata.getNamespace() + "." + metadata.getName() + ": " + result);
        if (callback != null) {
            SimService.answer(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    public synchronized void teardown() {
        mTornDown = true;
    }
}

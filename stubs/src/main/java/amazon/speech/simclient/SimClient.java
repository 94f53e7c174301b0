/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * connects to the in-process SimService stand-in.
 */
package amazon.speech.simclient;

import android.content.Context;
import android.util.Log;

/**
 * A connection to the voice service for device context and visual focus.
 */
public class SimClient {
    private static final String TAG = "SimClient";

    private boolean mDestroyed;

    private SimClient() {
    }

    /**
     * Connects a new client; the listener's onConnect follows on the main thread.
     */
    public static void createClient(Context context, final IConnectionListener listener) {
        final SimClient client = new SimClient();
        SimService.answer(new Runnable() {
            @Override
            public void run() {
                if (!client.mDestroyed) {
                    listener.onConnect(client);
                }
            }
        });
    }

    /**
     * Sets the device context named by the header.
     *
     * @return false when the client is destroyed or the payload is not a JSON object.
     */
    public synchronized boolean addDeviceContext(Header header, String payload) {
        if (mDestroyed || !SimService.isJsonObject(payload)) {
            Log.e(TAG, "addDeviceContext refused: " + (mDestroyed ? "client destroyed" : "payload not a JSON object"));
            return false;
        }
        SimService.record("context", header.getNamespace(), header.getName(), payload);
        return true;
    }

    public synchronized void addVisualFocus(String namespace) {
        if (!mDestroyed && SimService.addVisualFocus(namespace)) {
            SimService.record("addVisualFocus", namespace, null, null);
        } else {
            Log.e(TAG, "addVisualFocus ignored for " + namespace);
        }
    }

    public synchronized void releaseVisualFocus(String namespace) {
        if (!mDestroyed && SimService.releaseVisualFocus(namespace)) {
            SimService.record("releaseVisualFocus", namespace, null, null);
        } else {
            Log.e(TAG, "releaseVisualFocus ignored for " + namespace);
        }
    }

    /**
     * Ends the connection; later calls are refused.
     */
    public synchronized void destroy() {
        mDestroyed = true;
    }
}

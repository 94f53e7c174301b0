/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.context;

import amazon.speech.simclient.SimService;

import android.content.Context;
import android.util.Log;

/**
 * Sets device context on the voice service.
 */
public class ContextClient {
    private static final String TAG = "ContextClient";

    private boolean mTornDown;

    public ContextClient(Context context) {
    }

    public static boolean isContextServiceAvailable(Context context) {
        // The stand-in service runs in this process.
        return true;
    }

    /**
     * Sends the context; the callback gets the outcome. A payload must be a JSON object.
     *
     * @return whether the request was sent, which it is not after teardown.
     */
    public synchronized boolean addDeviceContext(String namespace, String name, String payload, boolean persist,
                                                 final DeviceContextAddCallback callback) {
        final DeviceContextAddResult result;
        if (mTornDown) {
            result = DeviceContextAddResult.CLIENT_TORN_DOWN;
        } else if (!SimService.isJsonObject(payload)) {
            result = DeviceContextAddResult.INVALID_PAYLOAD;
        } else {
            SimService.record(persist ? "persistentContext" : "context", namespace, name, payload);
            result = DeviceContextAddResult.SUCCESS;
        }
        Log.i(TAG, "addDeviceContext " + namespace + "." + name + ": " + result);
        if (callback != null) {
            SimService.answer(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(result);
                }
            });
        }
        return result != DeviceContextAddResult.CLIENT_TORN_DOWN;
    }

    public synchronized void teardown() {
        mTornDown = true;
    }
}

/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.focus;

import amazon.speech.simclient.SimService;

import android.content.Context;
import android.util.Log;

/**
 * Takes and gives back focus channels and the system visual focus. A channel is held by one
 * namespace at a time.
 */
public class ExplicitFocusClient {
    private static final String TAG = "ExplicitFocusClient";

    private boolean mTornDown;

    public ExplicitFocusClient(Context context) {
    }

    public static boolean isFocusServiceAvailable(Context context) {
        // The stand-in service runs in this process.
        return true;
    }

    /**
     * @return whether the request was sent; the callback gets the outcome.
     */
    public synchronized boolean acquireFocus(String namespace, int channel, FocusModificationCallback callback) {
        return modifyFocus(true, namespace, channel, callback);
    }

    public synchronized boolean releaseFocus(String namespace, int channel, FocusModificationCallback callback) {
        return modifyFocus(false, namespace, channel, callback);
    }

    public synchronized void acquireSystemVisualFocus(String namespace, int type, SystemVisualFocusResultCallback callback) {
        modifyVisualFocus(true, namespace, type, callback);
    }

    public synchronized void releaseSystemVisualFocus(String namespace, int type, SystemVisualFocusResultCallback callback) {
        modifyVisualFocus(false, namespace, type, callback);
    }

    public synchronized void teardown() {
        mTornDown = true;
    }

    private boolean modifyFocus(boolean acquire, String namespace, int channel,
                                final FocusModificationCallback callback) {
        final FocusModificationResult result;
        if (mTornDown) {
            result = FocusModificationResult.CLIENT_TORN_DOWN;
        } else if (acquire) {
            result = SimService.acquireFocus(namespace, channel)
                    ? FocusModificationResult.SUCCESS : FocusModificationResult.FOCUS_HELD_BY_OTHER;
        } else {
            result = SimService.releaseFocus(namespace, channel)
                    ? FocusModificationResult.SUCCESS : FocusModificationResult.NOT_FOCUS_OWNER;
        }
        if (result == FocusModificationResult.SUCCESS) {
            SimService.record(acquire ? "acquireFocus" : "releaseFocus", namespace, String.valueOf(channel), null);
        }
        Log.i(TAG, (acquire ? "acquireFocus " : "releaseFocus ") + namespace + " channel " + channel + ": " + result);
        if (callback != null) {
            SimService.answer(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(result);
                }
            });
        }
        return result != FocusModificationResult.CLIENT_TORN_DOWN;
    }

    private void modifyVisualFocus(boolean acquire, String namespace, int type,
                                   final SystemVisualFocusResultCallback callback) {
        final SystemVisualFocusResult result;
        if (mTornDown) {
            result = new SystemVisualFocusResult(false, "CLIENT_TORN_DOWN");
        } else if (acquire ? SimService.addVisualFocus(namespace) : SimService.releaseVisualFocus(namespace)) {
            SimService.record(acquire ? "acquireSystemVisualFocus" : "releaseSystemVisualFocus", namespace,
                    String.valueOf(type), null);
            result = new SystemVisualFocusResult(true, null);
        } else {
            result = new SystemVisualFocusResult(false, acquire ? "ALREADY_HELD" : "NOT_FOCUS_OWNER");
        }
        Log.i(TAG, (acquire ? "acquireSystemVisualFocus " : "releaseSystemVisualFocus ") + namespace + ": " + result);
        if (callback != null) {
            SimService.answer(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(result);
                }
            });
        }
    }
}

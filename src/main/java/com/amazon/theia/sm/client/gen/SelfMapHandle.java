/*
 * Client-side handle for a remote operation; it dispatches finished and error events to registered
 * callbacks. The constructor gives each event an empty callback list and a no-op command in the
 * maps inherited from DistributedObject. Registering a callback swaps in a command that
 * deserializes the event's payload object once and hands that same result to every listed
 * callback. Removing the last callback puts the no-op back, so payloads are no longer parsed.
 * deserialize builds a handle carrying only the id read from JSON.
 */
package com.amazon.theia.sm.client.gen;

import android.util.Log;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.DistributedObject;
import com.amazon.theia.sm.client.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SelfMapHandle extends DistributedObject {
    public static String TAG = LogUtil.generateTag(SelfMapHandle.class);

    public SelfMapHandle() {
        // Both entries must exist before any onFinished or onError call, since those call get() on
        // the map and add to the result.
        mEventCallbacks.put("finished", new CopyOnWriteArrayList<>());
        mEventCommands.put("finished", (payload) -> {});

        mEventCallbacks.put("error", new CopyOnWriteArrayList<>());
        mEventCommands.put("error", (payload) -> {});
    }

    public void onFinished(EventCallback<SelfMapResult> callback) {
        Log.i(TAG, "Registering callback for: finished.");
        mEventCallbacks.get("finished").add(callback);
        SelfMapHandle context = this;
        // The command reads the list at dispatch time, so callbacks added later are included. The
        // copy-on-write list lets a callback unregister itself during dispatch without disturbing
        // the loop.
        mEventCommands.put("finished", (payload) -> {
            SelfMapResult argument = SelfMapResult.deserialize(payload.getJSONObject("payload"));
            for (EventCallback cbk: context.mEventCallbacks.get("finished")) {
                if (cbk != null) {
                    cbk.onEvent(argument);
                }
            }
        });
    }

     public boolean clearOnFinishedCallback(EventCallback<SelfMapResult> callback) {
         Log.i(TAG, "Unregistering callback for: finished.");
         // remove drops one occurrence and returns false if the callback was not registered. A
         // callback added twice is called twice per event and needs two clears.
         boolean out = mEventCallbacks.get("finished").remove(callback);
         if (mEventCallbacks.get("finished").isEmpty()) {
           Log.i(TAG, "Removing deserialization of finished since no callbacks remain.");
           mEventCommands.put("finished", (payload) -> {});
         }
         return out;
     }

    public void onError(EventCallback<OnErrorPayload> callback) {
        Log.i(TAG, "Registering callback for: error.");
        mEventCallbacks.get("error").add(callback);
        SelfMapHandle context = this;
        mEventCommands.put("error", (payload) -> {
            OnErrorPayload argument = OnErrorPayload.deserialize(payload.getJSONObject("payload"));
            for (EventCallback cbk: context.mEventCallbacks.get("error")) {
                if (cbk != null) {
                    cbk.onEvent(argument);
                }
            }
        });
    }

     public boolean clearOnErrorCallback(EventCallback<OnErrorPayload> callback) {
         Log.i(TAG, "Unregistering callback for: error.");
         boolean out = mEventCallbacks.get("error").remove(callback);
         if (mEventCallbacks.get("error").isEmpty()) {
           Log.i(TAG, "Removing deserialization of error since no callbacks remain.");
           mEventCommands.put("error", (payload) -> {});
         }
         return out;
     }

    public static SelfMapHandle deserialize(JSONObject obj) throws DeserializationException {
        try {
            SelfMapHandle out = new SelfMapHandle();
            out.mId = obj.getString("id");

            return out;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize SelfMapHandle", e);
        }
    }
}

/*
 * A client-side handle for a motion that lets callers cancel it and subscribe to its finished and
 * error events. It uses state inherited from DistributedObject: per-event callback lists,
 * per-event commands that decode a payload, the message manager that sends commands, and the id
 * that deserialize reads. Registering a callback installs a decoding command for that event, and
 * clearing the last callback puts back a no-op, so payloads are no longer decoded.
 */
package com.amazon.theia.sm.client.gen;

import android.util.Log;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.internal.DistributedObject;
import com.amazon.theia.sm.client.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MotionHandle extends DistributedObject {
    public static String TAG = LogUtil.generateTag(MotionHandle.class);

    public MotionHandle () {
        

        // Seeding both event names with an empty list and a no-op command means get("finished")
        // and get("error") never return null in the register and clear methods, and an event that
        // arrives before any registration does nothing.
        mEventCallbacks.put("finished", new CopyOnWriteArrayList<EventCallback>());
        mEventCommands.put("finished", (event) -> {});
        
        
        mEventCallbacks.put("error", new CopyOnWriteArrayList<EventCallback>());
        mEventCommands.put("error", (event) -> {});
        
    }

    /**
     * Returns promise that returns empty on success or the error in case of failure.
     */
    public PromiseBase cancel() {
        // Create promise object
        PromiseBase promise = new Promise<>();

        // Build response callbacks
        CommandResponse.SuccessCallback successCallback = (response) -> {
            // Resolve the promise
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (error, message) -> {
            // Reject the promise
            promise.getPromiseError().onError(error, message);
        };

        // The command names this handle by mId, which deserialize fills from the "id" key; success
        // resolves the promise with no value and failure passes the error and message to the
        // promise's error handler.
        CommandResponse response = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(response, "cancel", mId);
        return promise;
    }

    /**
     * Register a callback to the onFinished event.
     * The callback receives the MotionStatus.
     */
    public void onFinished(EventCallback<MotionStatus> callback) {
        Log.i(TAG, "Registering callback for: finished.");
        // The list allows duplicates, so registering one callback twice makes it fire twice per
        // event and needs two clear calls to remove it.
        mEventCallbacks.get("finished").add(callback);
        MotionHandle object = this;
        // Each registration replaces the command with an equivalent lambda that reads the integer
        // payload, converts it to MotionStatus and calls the registered callbacks in order,
        // reading the list at event time.
        mEventCommands.put("finished", (event) -> {
            int params = event.getInt("payload");
            final MotionStatus payload = MotionStatus.deserialize(params);
            // Fire callbacks
            for (EventCallback cb: object.mEventCallbacks.get("finished")) {
                if (cb != null) {
                    cb.onEvent(payload);
                }
            }
        });
    }

    /**
     * Unregister a callback from the onFinished event.
     */
    public boolean clearOnFinishedCallback(EventCallback<MotionStatus> callback) {
        Log.i(TAG, "Unregistering callback for: finished.");
        // remove drops only the first matching entry and returns false if the callback was not
        // registered.
        boolean ret = mEventCallbacks.get("finished").remove(callback);
        // Unregister deserialization command when no callbacks remain.
        if (mEventCallbacks.get("finished").isEmpty()) {
            Log.i(TAG, "Removing deserialization of finished since no callbacks remain.");
            mEventCommands.put("finished", (event) -> {});
        }
        return ret;
    }

    /**
     * Register a callback to the onError event.
     * The callback receives the OnErrorPayload.
     */
    public void onError(EventCallback<OnErrorPayload> callback) {
        Log.i(TAG, "Registering callback for: error.");
        mEventCallbacks.get("error").add(callback);
        MotionHandle object = this;
        mEventCommands.put("error", (event) -> {
            // Unlike finished, the error payload is a JSON object decoded into OnErrorPayload; a
            // missing or mistyped payload throws from getJSONObject or deserialize.
            JSONObject params = event.getJSONObject("payload");
            final OnErrorPayload payload = OnErrorPayload.deserialize(params);
            // Fire callbacks
            for (EventCallback cb: object.mEventCallbacks.get("error")) {
                if (cb != null) {
                    cb.onEvent(payload);
                }
            }
        });
    }

    /**
     * Unregister a callback from the onError event.
     */
    public boolean clearOnErrorCallback(EventCallback<OnErrorPayload> callback) {
        Log.i(TAG, "Unregistering callback for: error.");
        boolean ret = mEventCallbacks.get("error").remove(callback);
        // Unregister deserialization command when no callbacks remain.
        if (mEventCallbacks.get("error").isEmpty()) {
            Log.i(TAG, "Removing deserialization of error since no callbacks remain.");
            mEventCommands.put("error", (event) -> {});
        }
        return ret;
    }

    public static MotionHandle deserialize(JSONObject json) throws DeserializationException {
        try {
            MotionHandle ret = new MotionHandle();
            // Only the id is read; the new handle starts with the constructor's empty callback
            // lists and no-op commands.
            ret.mId = json.getString("id");
            return ret;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionHandle", e);
        }
    }
    
}

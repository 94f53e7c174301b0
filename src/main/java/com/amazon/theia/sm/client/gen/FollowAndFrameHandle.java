/*
 * Sends follow, frame, trace, cancel and freeze commands to a remote object identified by mId.
 * Each command method sends the command name and id through the inherited message manager and
 * returns a promise. The promise resolves on success, or receives the error code and message on
 * failure. The class also exposes three events: finished, error and entitiesSelected. The
 * constructor gives each event an empty listener list and a no-op handler. Registering a callback
 * installs a handler that decodes the event payload once and passes it to every listener.
 * deserialize builds instances by reading only the id.
 */
package com.amazon.theia.sm.client.gen;

import android.util.Log;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.internal.ArrayType;
import com.amazon.theia.sm.client.internal.DistributedObject;
import com.amazon.theia.sm.client.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/*
 * Controls the active follow and framing modes.
 */
public class FollowAndFrameHandle extends DistributedObject
{
    /**
     * Log tag shared by all instances, derived from the class.
     */
    public static String TAG = LogUtil.generateTag(FollowAndFrameHandle.class);

    public FollowAndFrameHandle()
    {
        // Each event name needs both a listener list and a handler before any on or clear method
        // runs, because those methods call get on these maps without a null check. The no-op
        // handler stands for "no listeners" until a callback is added. The copy-on-write list lets
        // a handler loop over the listeners while callbacks are added or removed.
        mEventCallbacks.put("finished", new CopyOnWriteArrayList<>());
        mEventCommands.put("finished", (jsonObj) -> {});
        mEventCallbacks.put("error", new CopyOnWriteArrayList<>());
        mEventCommands.put("error", (jsonObj) -> {});
        mEventCallbacks.put("entitiesSelected", new CopyOnWriteArrayList<>());
        mEventCommands.put("entitiesSelected", (jsonObj) -> {});
    }

    /**
     * Sends updateFollow with this object's id and the options. The promise resolves with no value
     * on success, and its error handler receives the code and message on failure.
     */
    public PromiseBase updateFollow(FollowOptions options)
    {
        Promise promise = new Promise<>();

        // The response JSON is not used, so success carries no data back to the caller.
        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "updateFollow", mId, options);
        return promise;
    }

    public PromiseBase updateFrame(FrameOptions options)
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "updateFrame", mId, options);
        return promise;
    }

    /**
     * The selection array is wrapped in ArrayType so it goes out as one array argument after the
     * id.
     */
    public PromiseBase updateTrace(EntitySelections[] options)
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "updateTrace", mId, new ArrayType<EntitySelections>(options));
        return promise;
    }

    /**
     * This method, cancelFollow, cancel and freeze take no options and send only the command name
     * and id. They complete the promise the same way as updateFollow.
     */
    public PromiseBase cancelFraming()
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "cancelFraming", mId);
        return promise;
    }

    public PromiseBase cancelFollow()
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "cancelFollow", mId);
        return promise;
    }

    public PromiseBase cancel()
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "cancel", mId);
        return promise;
    }

    public PromiseBase freeze()
    {
        Promise promise = new Promise<>();

        CommandResponse.SuccessCallback successCallback = (jsonObj) -> {
            promise.onThen();
        };

        CommandResponse.FailureCallback failureCallback = (code, msg) -> {
            promise.getPromiseError().onError(code, msg);
        };

        CommandResponse commandResponse = new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "freeze", mId);
        return promise;
    }

    /**
     * Adding a callback also replaces the handler with one that decodes the integer payload into
     * MotionStatus once per event and calls each non-null listener in list order. Adding the same
     * callback twice puts it in the list twice, so it runs twice per event. Each new handler reads
     * the shared list, so replacing it on every registration keeps earlier listeners.
     */
    public void onFinished(EventCallback<MotionStatus> callback)
    {
        Log.i(TAG, "Registering callback for: finished.");

        mEventCallbacks.get("finished").add(callback);

        final FollowAndFrameHandle self = this;
        mEventCommands.put("finished", (jsonObj) -> {
            // If reading or decoding the payload fails, the exception is thrown before any
            // listener runs.
            MotionStatus deserializedComponent = MotionStatus.deserialize(jsonObj.getInt("payload"));
            for (EventCallback<MotionStatus> eventCallback : self.mEventCallbacks.get("finished"))
            {
                if (eventCallback != null)
                    eventCallback.onEvent(deserializedComponent);
            }
        });
    }

    /**
     * Returns whether the callback was in the list. List.remove drops only the first equal
     * occurrence, so a callback added twice needs two calls.
     */
    public boolean clearOnFinishedCallback(EventCallback<MotionStatus> callback)
    {
        Log.i(TAG, "Unregistering callback for: finished.");

        boolean status = mEventCallbacks.get("finished").remove(callback);

        // When the last listener is gone, the handler goes back to a no-op, so later finished
        // events are no longer decoded. onFinished installs the decoding handler again.
        if (mEventCallbacks.get("finished").isEmpty())
        {
            Log.i(TAG, "Removing deserialization of finished since no callbacks remain.");
            mEventCommands.put("finished", (jsonObj) -> {});
        }

        return status;
    }

    /**
     * Same pattern as onFinished, but the payload is a JSON object decoded into OnErrorPayload.
     */
    public void onError(EventCallback<OnErrorPayload> callback)
    {
        Log.i(TAG, "Registering callback for: error.");

        mEventCallbacks.get("error").add(callback);

        final FollowAndFrameHandle self = this;
        mEventCommands.put("error", (jsonObj) -> {
            OnErrorPayload deserializedComponent = OnErrorPayload.deserialize(jsonObj.getJSONObject("payload"));
            for (EventCallback<OnErrorPayload> eventCallback : self.mEventCallbacks.get("error"))
            {
                if (eventCallback != null)
                    eventCallback.onEvent(deserializedComponent);
            }
        });
    }

    /**
     * Same removal rules as clearOnFinishedCallback, applied to the error listeners.
     */
    public boolean clearOnErrorCallback(EventCallback<OnErrorPayload> callback)
    {
        Log.i(TAG, "Unregistering callback for: error.");

        boolean status = mEventCallbacks.get("error").remove(callback);

        if (mEventCallbacks.get("error").isEmpty())
        {
            Log.i(TAG, "Removing deserialization of error since no callbacks remain.");
            mEventCommands.put("error", (jsonObj) -> {});
        }

        return status;
    }

    /**
     * Same pattern again, with the payload object decoded into SelectedEntitiesEvent.
     */
    public void onEntitiesSelected(EventCallback<SelectedEntitiesEvent> callback)
    {
        Log.i(TAG, "Registering callback for: entitiesSelected.");

        mEventCallbacks.get("entitiesSelected").add(callback);

        final FollowAndFrameHandle self = this;
        mEventCommands.put("entitiesSelected", (jsonObj) -> {
            SelectedEntitiesEvent deserializedComponent = SelectedEntitiesEvent.deserialize(jsonObj.getJSONObject("payload"));
            for (EventCallback<SelectedEntitiesEvent> eventCallback : self.mEventCallbacks.get("entitiesSelected"))
            {
                if (eventCallback != null)
                    eventCallback.onEvent(deserializedComponent);
            }
        });
    }

    /**
     * Returns false if the callback was not registered. An empty list resets the entitiesSelected
     * handler to a no-op.
     */
    public boolean clearOnEntitiesSelectedCallback(EventCallback<SelectedEntitiesEvent> callback)
    {
        Log.i(TAG, "Unregistering callback for: entitiesSelected.");

        boolean status = mEventCallbacks.get("entitiesSelected").remove(callback);

        if (mEventCallbacks.get("entitiesSelected").isEmpty())
        {
            Log.i(TAG, "Removing deserialization of entitiesSelected since no callbacks remain.");
            mEventCommands.put("entitiesSelected", (jsonObj) -> {});
        }

        return status;
    }

    /**
     * Builds a handle with fresh event tables and copies only the id from the JSON. Commands sent
     * through the result carry this id to address the remote object.
     */
    public static FollowAndFrameHandle deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FollowAndFrameHandle obj = new FollowAndFrameHandle();
            obj.mId = jsonObj.getString("id");
            return obj;
        }
        catch (Exception e)
        {
            // A missing id key makes getString throw, and the error is wrapped here with its
            // cause.
            throw new DeserializationException("Failed to deserialize FollowAndFrameHandle", e);
        }
    }
}

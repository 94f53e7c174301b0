/*
 * Base for objects addressed by id that receive event messages: onEvent looks up the message's
 * name in mEventCommands and runs the matching command, reporting unknown names and parse errors
 * through the attached MessageManager. destroy detaches the manager and empties both maps.
 */
package com.amazon.theia.sm.client.internal;

import android.support.annotation.VisibleForTesting;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.ErrorCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DistributedObject  {
    /**
     * Static, so shared by every instance: an unknown event name is reported only the first time
     * any object sees it, and later occurrences are dropped silently.
     */
    private static final Set<String> sFailedEvents = new HashSet<>();

    protected String mId;
    protected MessageManager mMessageManager;
    /**
     * Callback lists are CopyOnWriteArrayList, so iterating one while callbacks are added or
     * removed does not throw.
     */
    protected Map<String, CopyOnWriteArrayList<EventCallback>> mEventCallbacks = new HashMap<>();
    protected Map<String, EventCommand> mEventCommands = new HashMap<>();

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void setMessageManager(MessageManager messageManager) {
        mMessageManager = messageManager;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void onEvent(JSONObject event) {
        try {
            String eventName = event.getString("name");

            // The unknown-name report is filed as InvalidVersion, with the full payload in the
            // text.
            if (mEventCommands.containsKey(eventName)) {
                mEventCommands.get(eventName).runCommand(event);
            } else if (!sFailedEvents.contains(eventName)) {
                mMessageManager.handleGeneralError(
                        ErrorCode.InvalidVersion,
                        "Client cannot parse the following event: " + eventName + " | Payload: " + event.toString());
                sFailedEvents.add(eventName);
            }
        } catch (JSONException | DeserializationException e) {
            mMessageManager.printMessageFailure("Failed to deserialize event. ", event, e);
        }
    }

    public void destroy() {
        mMessageManager = null;
        for (CopyOnWriteArrayList<?> callbacks : mEventCallbacks.values()) {
            callbacks.clear();
        }
        mEventCallbacks.clear();
        mEventCommands.clear();
        mId = null;
    }

    public String getId() {
        return mId;
    }

    public interface EventCommand {
            void runCommand(JSONObject event) throws JSONException, DeserializationException;
    }

    public interface EventCallback<Payload> {
        void onEvent(Payload payload);
    }
}

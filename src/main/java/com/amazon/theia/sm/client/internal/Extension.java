/*
 * Adds live-object routing to a distributed object: onLiveUpdate finds the LiveObject registered
 * under the payload's name and hands it the payload.
 */
package com.amazon.theia.sm.client.internal;

import com.amazon.theia.sm.client.DeserializationException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Extension extends DistributedObject {

    protected Map<String, LiveObject> mLiveObjects = new HashMap<>();

    public void onLiveUpdate(JSONObject payload) {
        String objectName;
        try {
            objectName = payload.getString("name");
        	LiveObject liveObject = mLiveObjects.get(objectName);
        	if (liveObject == null) {
        		// A missing object is raised as JSONException so it shares the catch below and is
        		// reported the same way as a malformed payload.
        		throw new JSONException("No live object named " + objectName);
        	}
        	liveObject.processLiveUpdate(payload);
        } catch (JSONException | DeserializationException e) {
        	mMessageManager.printMessageFailure("Failed to deserialize event. ", payload, e);
        }
    }
}

/*
 * Models a field-less event. It always serializes to an empty JSONObject, and deserialize accepts
 * any JSON object without looking at its keys and returns a new instance. deserializeArray applies
 * that to each element of a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartTrackUserDirectiveInternalEvent implements Serializable<JSONObject> {
    public StartTrackUserDirectiveInternalEvent() {
    }


    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        return json;
    }

    public static StartTrackUserDirectiveInternalEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            // No key of json is consulted, so extra content is silently discarded.
            StartTrackUserDirectiveInternalEvent object = new StartTrackUserDirectiveInternalEvent();

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize StartTrackUserDirectiveInternalEvent", e);
        }
    }

    /**
     * Produces one instance per element in order. Any element that is not a JSON object fails the
     * whole array, and an empty input gives a zero-length result.
     */
    public static StartTrackUserDirectiveInternalEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            StartTrackUserDirectiveInternalEvent[] array = new StartTrackUserDirectiveInternalEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

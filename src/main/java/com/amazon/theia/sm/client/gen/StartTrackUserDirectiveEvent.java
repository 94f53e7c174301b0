/*
 * Represents an event with no fields. serialize always yields an empty JSONObject, and deserialize
 * ignores its input and returns a fresh instance, so any JSON object reads back as the same empty
 * value.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartTrackUserDirectiveEvent implements Serializable<JSONObject> {
    public StartTrackUserDirectiveEvent() {
    }


    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        return json;
    }

    public static StartTrackUserDirectiveEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            // The contents of json are never read, so unknown keys are dropped rather than
            // rejected.
            StartTrackUserDirectiveEvent object = new StartTrackUserDirectiveEvent();

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize StartTrackUserDirectiveEvent", e);
        }
    }

    /**
     * Checks only that each element is a JSON object. A number or string at any index makes
     * getJSONObject throw, and that is wrapped as DeserializationException.
     */
    public static StartTrackUserDirectiveEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            StartTrackUserDirectiveEvent[] array = new StartTrackUserDirectiveEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

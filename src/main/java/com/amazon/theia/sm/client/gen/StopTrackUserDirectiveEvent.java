/*
 * Describes an event that carries no data. Its JSON form is always an empty object, and
 * deserialize returns a new instance whatever keys the input holds. deserializeArray decodes each
 * element of a JSON array the same way.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopTrackUserDirectiveEvent implements Serializable<JSONObject> {
    public StopTrackUserDirectiveEvent() {
    }


    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        return json;
    }

    public static StopTrackUserDirectiveEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            // The input object is not inspected, so any keys it holds are ignored.
            StopTrackUserDirectiveEvent object = new StopTrackUserDirectiveEvent();

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize StopTrackUserDirectiveEvent", e);
        }
    }

    /**
     * Each element must be a JSON object or getJSONObject throws. That failure is wrapped and ends
     * the whole call.
     */
    public static StopTrackUserDirectiveEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            StopTrackUserDirectiveEvent[] array = new StopTrackUserDirectiveEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

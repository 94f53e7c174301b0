/*
 * Holds one integer time value, which is written to and read from a JSONObject under the key
 * "time". deserializeArray decodes a JSON array of such objects in order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimedEvent implements Serializable<JSONObject> {
    protected Integer mTime;

    /**
     * Used by deserialize, which leaves mTime null until the key has been read.
     */
    protected TimedEvent() {
    }

    public TimedEvent(Integer time) {
        mTime = time;
    }

    public Integer getTime() {
        return mTime;
    }

    void setTime(Integer v) {
        mTime = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("time", getTime());

        return json;
    }

    public static TimedEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            TimedEvent object = new TimedEvent();

            // The key is required. A missing key or a non-numeric value fails getInt and surfaces
            // as DeserializationException.
            object.mTime = json.getInt("time");

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize TimedEvent", e);
        }
    }

    /**
     * Builds one event per array element in order. The first element that is not an object with
     * "time" aborts the call.
     */
    public static TimedEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            TimedEvent[] array = new TimedEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Holds a single integer trip level and converts it to and from a JSONObject under the key
 * "tripLevel". deserialize requires that key, and deserializeArray decodes an array of such
 * objects in order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermalEvent implements Serializable<JSONObject> {
    protected Integer mTripLevel;

    /**
     * Leaves mTripLevel null until deserialize assigns it.
     */
    protected ThermalEvent() {
    }

    public ThermalEvent(Integer tripLevel) {
        mTripLevel = tripLevel;
    }

    public Integer getTripLevel() {
        return mTripLevel;
    }

    void setTripLevel(Integer v) {
        mTripLevel = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("tripLevel", getTripLevel());

        return json;
    }

    public static ThermalEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            ThermalEvent object = new ThermalEvent();

            // getInt narrows a non-integral JSON number, so 2.7 becomes 2. A missing key throws
            // and is wrapped below.
            object.mTripLevel = json.getInt("tripLevel");

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ThermalEvent", e);
        }
    }

    /**
     * Every element must be an object with a tripLevel, otherwise the whole call fails. An empty
     * array gives an empty result.
     */
    public static ThermalEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            ThermalEvent[] array = new ThermalEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dewarp information returned by getDewarpInfo. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class DewarpInfo implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected DewarpInfo(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes DewarpInfo to its serialized value
     *
     * @return The value of DewarpInfo as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized DewarpInfo to a DewarpInfo object.
     *
     * @param value A serialized DewarpInfo value.
     * @return The deserialized DewarpInfo object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static DewarpInfo deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize DewarpInfo");
        }
        return new DewarpInfo(value);
    }
}

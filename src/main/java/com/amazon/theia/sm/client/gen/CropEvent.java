package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event from the debugger reporting the crop regions in use. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class CropEvent implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected CropEvent(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes CropEvent to its serialized value
     *
     * @return The value of CropEvent as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized CropEvent to a CropEvent object.
     *
     * @param value A serialized CropEvent value.
     * @return The deserialized CropEvent object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static CropEvent deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize CropEvent");
        }
        return new CropEvent(value);
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crop regions handed to the debugger with setCropRegions. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class CropRegions implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected CropRegions(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes CropRegions to its serialized value
     *
     * @return The value of CropRegions as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized CropRegions to a CropRegions object.
     *
     * @param value A serialized CropRegions value.
     * @return The deserialized CropRegions object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static CropRegions deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize CropRegions");
        }
        return new CropRegions(value);
    }
}

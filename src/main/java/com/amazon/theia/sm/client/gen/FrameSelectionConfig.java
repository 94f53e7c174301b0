package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures the frame selection of the zone protocol. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class FrameSelectionConfig implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected FrameSelectionConfig(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes FrameSelectionConfig to its serialized value
     *
     * @return The value of FrameSelectionConfig as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized FrameSelectionConfig to a FrameSelectionConfig object.
     *
     * @param value A serialized FrameSelectionConfig value.
     * @return The deserialized FrameSelectionConfig object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static FrameSelectionConfig deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize FrameSelectionConfig");
        }
        return new FrameSelectionConfig(value);
    }
}

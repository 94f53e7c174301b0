package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Event from the debugger reporting the crop regions in use. No caller reads its members (see {@link RawJsonMessage}).
 */
public class CropEvent extends RawJsonMessage {
    protected CropEvent(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized CropEvent to a CropEvent object.
     *
     * @param value A serialized CropEvent value.
     * @return The deserialized CropEvent object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static CropEvent deserialize(JSONObject value) throws DeserializationException {
        return new CropEvent(requireValue(value, "CropEvent"));
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Crop regions handed to the debugger with setCropRegions. No caller reads its members (see {@link RawJsonMessage}).
 */
public class CropRegions extends RawJsonMessage {
    protected CropRegions(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized CropRegions to a CropRegions object.
     *
     * @param value A serialized CropRegions value.
     * @return The deserialized CropRegions object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static CropRegions deserialize(JSONObject value) throws DeserializationException {
        return new CropRegions(requireValue(value, "CropRegions"));
    }
}

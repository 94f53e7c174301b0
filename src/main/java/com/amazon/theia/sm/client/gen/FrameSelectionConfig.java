package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Configures the frame selection of the zone protocol. No caller reads its members (see {@link RawJsonMessage}).
 */
public class FrameSelectionConfig extends RawJsonMessage {
    protected FrameSelectionConfig(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized FrameSelectionConfig to a FrameSelectionConfig object.
     *
     * @param value A serialized FrameSelectionConfig value.
     * @return The deserialized FrameSelectionConfig object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static FrameSelectionConfig deserialize(JSONObject value) throws DeserializationException {
        return new FrameSelectionConfig(requireValue(value, "FrameSelectionConfig"));
    }
}

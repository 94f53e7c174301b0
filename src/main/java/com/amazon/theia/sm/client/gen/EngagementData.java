package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Engagement data of an entity. No caller reads its members (see {@link RawJsonMessage}).
 */
public class EngagementData extends RawJsonMessage {
    protected EngagementData(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized EngagementData to a EngagementData object.
     *
     * @param value A serialized EngagementData value.
     * @return The deserialized EngagementData object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static EngagementData deserialize(JSONObject value) throws DeserializationException {
        return new EngagementData(requireValue(value, "EngagementData"));
    }
}

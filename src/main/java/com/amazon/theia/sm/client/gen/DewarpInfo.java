package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Dewarp information returned by getDewarpInfo. No caller reads its members (see {@link RawJsonMessage}).
 */
public class DewarpInfo extends RawJsonMessage {
    protected DewarpInfo(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized DewarpInfo to a DewarpInfo object.
     *
     * @param value A serialized DewarpInfo value.
     * @return The deserialized DewarpInfo object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static DewarpInfo deserialize(JSONObject value) throws DeserializationException {
        return new DewarpInfo(requireValue(value, "DewarpInfo"));
    }
}

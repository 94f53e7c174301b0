package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Wake-word fusion metadata delivered by onFusionWwMetaData. No caller reads its members (see {@link RawJsonMessage}).
 */
public class FusionWwMetaData extends RawJsonMessage {
    protected FusionWwMetaData(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized FusionWwMetaData to a FusionWwMetaData object.
     *
     * @param value A serialized FusionWwMetaData value.
     * @return The deserialized FusionWwMetaData object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static FusionWwMetaData deserialize(JSONObject value) throws DeserializationException {
        return new FusionWwMetaData(requireValue(value, "FusionWwMetaData"));
    }
}

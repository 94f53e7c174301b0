package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wake-word fusion metadata delivered by onFusionWwMetaData. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class FusionWwMetaData implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected FusionWwMetaData(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes FusionWwMetaData to its serialized value
     *
     * @return The value of FusionWwMetaData as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized FusionWwMetaData to a FusionWwMetaData object.
     *
     * @param value A serialized FusionWwMetaData value.
     * @return The deserialized FusionWwMetaData object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static FusionWwMetaData deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize FusionWwMetaData");
        }
        return new FusionWwMetaData(value);
    }
}

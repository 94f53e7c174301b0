package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engagement data of an entity. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class EngagementData implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected EngagementData(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes EngagementData to its serialized value
     *
     * @return The value of EngagementData as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized EngagementData to a EngagementData object.
     *
     * @param value A serialized EngagementData value.
     * @return The deserialized EngagementData object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static EngagementData deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize EngagementData");
        }
        return new EngagementData(value);
    }
}

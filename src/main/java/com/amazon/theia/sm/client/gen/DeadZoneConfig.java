package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures the dead zone of the zone protocol. No caller reads its members, so it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
public class DeadZoneConfig implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected DeadZoneConfig(JSONObject value) {
        mValue = value;
    }

    /**
     * Serializes DeadZoneConfig to its serialized value
     *
     * @return The value of DeadZoneConfig as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        return mValue;
    }

    /**
     * Deserializes a serialized DeadZoneConfig to a DeadZoneConfig object.
     *
     * @param value A serialized DeadZoneConfig value.
     * @return The deserialized DeadZoneConfig object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static DeadZoneConfig deserialize(JSONObject value) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize DeadZoneConfig");
        }
        return new DeadZoneConfig(value);
    }
}

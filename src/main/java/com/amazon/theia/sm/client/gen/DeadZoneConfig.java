package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONObject;

/**
 * Configures the dead zone of the zone protocol. No caller reads its members (see {@link RawJsonMessage}).
 */
public class DeadZoneConfig extends RawJsonMessage {
    protected DeadZoneConfig(JSONObject value) {
        super(value);
    }

    /**
     * Deserializes a serialized DeadZoneConfig to a DeadZoneConfig object.
     *
     * @param value A serialized DeadZoneConfig value.
     * @return The deserialized DeadZoneConfig object.
     * @throws DeserializationException Thrown if the value is null.
     */
    public static DeadZoneConfig deserialize(JSONObject value) throws DeserializationException {
        return new DeadZoneConfig(requireValue(value, "DeadZoneConfig"));
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONObject;

/**
 * A message whose members no caller reads: it keeps the JSON object it was read from and writes it
 * back unchanged.
 */
abstract class RawJsonMessage implements Serializable<JSONObject> {
    protected JSONObject mValue;

    protected RawJsonMessage(JSONObject value) {
        mValue = value;
    }

    /**
     * @return the JSON object the message was read from
     */
    @Override
    public JSONObject serialize() {
        return mValue;
    }

    /**
     * @param type name of the message, for the error
     * @return the value, to be kept by the message
     * @throws DeserializationException Thrown if the value is null.
     */
    static JSONObject requireValue(JSONObject value, String type) throws DeserializationException {
        if (value == null) {
            throw new DeserializationException("Failed to deserialize " + type);
        }
        return value;
    }
}

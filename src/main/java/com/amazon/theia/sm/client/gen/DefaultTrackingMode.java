package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

/**
 * Tracking mode the device falls back to when no client commands motion. Sent over JSON as its integer value, which equals its declaration position.
 */
public enum DefaultTrackingMode implements Serializable<Integer> {
    TRACKING(0),

    NO_OP(1);

    private DefaultTrackingMode(int value) {
        this.mValue = value;
    }

    /**
     * Serializes DefaultTrackingMode to its serialized value
     *
     * @return The value of DefaultTrackingMode as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized DefaultTrackingMode to a DefaultTrackingMode object.
     *
     * @param value A serialized DefaultTrackingMode value.
     * @return The enum value equivalent to the serialized DefaultTrackingMode value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding DefaultTrackingMode value.
     */
    public static DefaultTrackingMode deserialize(int value) throws DeserializationException {
        try {
            return DefaultTrackingMode.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize DefaultTrackingMode", e);
        }
    }

    private int mValue;
}

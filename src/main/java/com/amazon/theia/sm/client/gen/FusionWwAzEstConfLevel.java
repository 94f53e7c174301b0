package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

/**
 * Confidence level of the fused wake-word azimuth estimate. Sent over JSON as its integer value, which equals its declaration position.
 */
public enum FusionWwAzEstConfLevel implements Serializable<Integer> {
    LOW(0),

    MEDIUM(1),

    HIGH(2);

    private FusionWwAzEstConfLevel(int value) {
        this.mValue = value;
    }

    /**
     * Serializes FusionWwAzEstConfLevel to its serialized value
     *
     * @return The value of FusionWwAzEstConfLevel as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized FusionWwAzEstConfLevel to a FusionWwAzEstConfLevel object.
     *
     * @param value A serialized FusionWwAzEstConfLevel value.
     * @return The enum value equivalent to the serialized FusionWwAzEstConfLevel value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding FusionWwAzEstConfLevel value.
     */
    public static FusionWwAzEstConfLevel deserialize(int value) throws DeserializationException {
        try {
            return FusionWwAzEstConfLevel.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FusionWwAzEstConfLevel", e);
        }
    }

    private int mValue;
}

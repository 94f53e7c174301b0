package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

/**
 * Direction of a turn asked for by voice. Sent over JSON as its integer value, which equals its declaration position.
 */
public enum Direction implements Serializable<Integer> {
    LEFT(0),

    RIGHT(1),

    AROUND(2);

    private Direction(int value) {
        this.mValue = value;
    }

    /**
     * Serializes Direction to its serialized value
     *
     * @return The value of Direction as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized Direction to a Direction object.
     *
     * @param value A serialized Direction value.
     * @return The enum value equivalent to the serialized Direction value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding Direction value.
     */
    public static Direction deserialize(int value) throws DeserializationException {
        try {
            return Direction.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize Direction", e);
        }
    }

    private int mValue;
}

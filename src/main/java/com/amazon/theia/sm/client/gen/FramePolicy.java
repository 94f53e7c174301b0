package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

/**
 * Enum indicating how tightly the frame follows its subjects. Sent over JSON as its integer value, which equals its declaration position.
 */
public enum FramePolicy implements Serializable<Integer> {
    TIGHT(0),

    LOOSE(1),

    AUTO(2);

    private FramePolicy(int value) {
        this.mValue = value;
    }

    /**
     * Serializes FramePolicy to its serialized value
     *
     * @return The value of FramePolicy as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized FramePolicy to a FramePolicy object.
     *
     * @param value A serialized FramePolicy value.
     * @return The enum value equivalent to the serialized FramePolicy value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding FramePolicy value.
     */
    public static FramePolicy deserialize(int value) throws DeserializationException {
        try {
            return FramePolicy.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FramePolicy", e);
        }
    }

    private int mValue;
}

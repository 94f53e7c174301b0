package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

/**
 * Enum indicating the current framing state type, one per zone of the zone protocol. Sent over JSON as its integer value, which equals its declaration position.
 */
public enum FrameStateType implements Serializable<Integer> {
    ZOOM_IN(0),

    ZOOM_OUT(1),

    DEAD_ZONE(2),

    ADJUST_ZONE(3),

    MOVE_ZONE(4),

    MOVE_WIDE_ZONE(5),

    LOST(6);

    private FrameStateType(int value) {
        this.mValue = value;
    }

    /**
     * Serializes FrameStateType to its serialized value
     *
     * @return The value of FrameStateType as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized FrameStateType to a FrameStateType object.
     *
     * @param value A serialized FrameStateType value.
     * @return The enum value equivalent to the serialized FrameStateType value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding FrameStateType value.
     */
    public static FrameStateType deserialize(int value) throws DeserializationException {
        try {
            return FrameStateType.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FrameStateType", e);
        }
    }

    private int mValue;
}

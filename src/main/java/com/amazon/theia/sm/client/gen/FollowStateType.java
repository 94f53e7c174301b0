package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Enum indicating the current targeting state type
 */
public enum FollowStateType implements Serializable<Integer> {
    /**
     * Wire values must equal declaration positions 0 to 5, because deserialize looks up by
     * position and never reads mValue. Inserting or reordering constants changes what each number
     * means on the wire.
     */
    MOVE_TO(0),

    DEAD_ZONE(1),

    LOITER_ZONE(2),

    HARD_STOP(3),

    MOSEY_TO(4),

    MOVE_TO_HARD_STOP(5);

    private FollowStateType(int value) {
        this.mValue = value;
    }

    /**
     * Serializes FollowStateType to its serialized value
     *
     * @return The value of FollowStateType as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized FollowStateType to a FollowStateType object.
     *
     * @param value A serialized FollowStateType value.
     * @return The enum value equivalent to the serialized FollowStateType value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding FollowStateType value.
     */
    public static FollowStateType deserialize(int value) throws DeserializationException {
        try {
        
            // The int is used as an array index, so a negative value or anything above 5 throws
            // ArrayIndexOutOfBoundsException, rethrown as DeserializationException. For example, 5
            // gives MOVE_TO_HARD_STOP and 6 fails.
            return FollowStateType.values()[value];

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FollowStateType", e);
        }
    }
    
    /**
     * Deserializes a serialized FollowStateType array object to an FollowStateType array.
     *
     * @param values A serialized FollowStateType array object to be deserialized to an FollowStateType array.
     * @return An array of FollowStateType objects.
     * @throws DeserializationException Thrown if the serialized values do not have a corresponding FollowStateType value.
     */
    public static FollowStateType[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FollowStateType[] output = new FollowStateType[len];
            
            // One bad element fails the whole array, and no partial result is returned. An empty
            // JSON array gives an empty result.
            for (int i = 0; i < len; i ++) {
                output[i] = FollowStateType.deserialize(values.getInt(i));
            }
            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowStateType array", e);
        }
    }

    private int mValue;
}

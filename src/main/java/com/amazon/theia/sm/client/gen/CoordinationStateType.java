/*
 * Enumerates fifteen coordination states, each bound to an integer from 0 to 14 that serialize
 * writes and deserialize maps back to the constant.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum CoordinationStateType implements Serializable<Integer> {
    SYSTEM_CONTROLLED(0),
    SM_DISABLED(1),
    SELF_MAP(2),
    SCREEN_OFF(3),
    WAKE_WORD_ACK(4),
    BLOCKING(5),
    CLIENT_CONTROLLED(6),
    CLIENT_COMMAND(7),
    POLICY_DISABLED(8),
    POLICY_NO_OP(9),
    POLICY_TRACKING(10),
    DISENGAGED(11),
    POLICY_NO_OP_TRACKING(12),
    HOLDING(13),
    HOMING(14),
    ;

    private int mValue;
    CoordinationStateType(final int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    public static CoordinationStateType deserialize(final int value) throws DeserializationException {
        try {
            // Indexes values() by position, so each number maps correctly only while every
            // constant's value equals its position; inserting a constant mid-list would shift
            // every later number. For example, 10 gives POLICY_TRACKING, while 15 throws and is
            // wrapped.
            return CoordinationStateType.values()[value];
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CoordinationStateType", ex);
        }
    }

    /**
     * Reads each element with getInt; one non-numeric or out-of-range element fails the whole
     * array, and an empty array gives a zero-length result.
     */
    public static CoordinationStateType[] deserializeArray(final JSONArray array) throws DeserializationException {
        try {
            final int size = array.length();
            final CoordinationStateType[] objs = new CoordinationStateType[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(array.getInt(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CoordinationStateType array", ex);
        }
    }
}

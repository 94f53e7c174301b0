/*
 * Converts the two target kinds to integer codes and back. deserialize picks a constant by
 * declaration position, so codes round-trip only while RELATIVE stays first (0) and ABSOLUTE stays
 * second (1).
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;

public enum MotionTargetType implements com.amazon.theia.sm.client.internal.Serializable<Integer> {
    RELATIVE(0),
    ABSOLUTE(1);

    private int mValue;

    private MotionTargetType(int value) {
        mValue = value;
    }

    public Integer serialize() {
        return mValue;
    }

    public static MotionTargetType deserialize(int value) throws DeserializationException {
        MotionTargetType[] values = MotionTargetType.values();

        try {
            return values[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionTargetType", e);
        }
    }

    /**
     * Each element must be an integer in 0..1. The first element that fails, including one whose
     * failure deserialize has already wrapped, aborts the call and is wrapped again, so no partial
     * array is returned.
     */
    public static MotionTargetType[] deserializeArray(JSONArray value) throws DeserializationException {
        try {
            int length = value.length();
            MotionTargetType[] structs = new MotionTargetType[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(value.getInt(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionTargetType array", e);
        }
    }
}

/*
 * Maps each motion outcome to an integer code and back for JSON exchange. serialize returns the
 * stored code, but deserialize picks a constant by its declaration position in values(), so a code
 * round-trips only while it equals that position.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;

public enum MotionStatus implements com.amazon.theia.sm.client.internal.Serializable<Integer> {
    COMPLETE(0),
    PARTIAL(1),
    CANCELED(2),
    ERROR(3),
    IN_PROGRESS(4),
    LOST(5);

    private int mValue;

    private MotionStatus(int value) {
        mValue = value;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * An out-of-range input such as 6 or -1 raises an index exception, which is wrapped here. An
     * input of 3 yields ERROR because values()[3] is the fourth constant.
     */
    public static MotionStatus deserialize(int value) throws DeserializationException {
        MotionStatus[] values = MotionStatus.values();

        try {
            return values[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionStatus", e);
        }
    }

    public static MotionStatus[] deserializeArray(JSONArray value) throws DeserializationException {
        try {
            int length = value.length();
            MotionStatus[] structs = new MotionStatus[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(value.getInt(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionStatus array", e);
        }
    }
}

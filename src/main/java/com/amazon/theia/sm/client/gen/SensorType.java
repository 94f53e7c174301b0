/*
 * Converts the two sensor types to and from integers for JSON. deserialize selects by position in
 * values(), so BODY_TILT and SCREEN_TILT must keep the numbers 0 and 1 in declaration order for
 * serialize to round-trip.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum SensorType implements Serializable<Integer> {

    BODY_TILT(0),

    SCREEN_TILT(1);

    private int mValue;

    SensorType(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException, which is rewrapped as a
     * DeserializationException.
     */
    public static SensorType deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SensorType", e);
        }
    }

    public static SensorType[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            SensorType[] out = new SensorType[length];

            for (int i = 0; i < length; ++i) {
                out[i] = SensorType.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SensorType array", e);
        }
    }
}

/*
 * Converts the four shot types to and from integers for JSON. serialize returns the stored number,
 * while deserialize picks by position in values(). XTRM_CLOSE through LOOSE must therefore keep
 * the numbers 0 to 3 in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum ShotType implements Serializable<Integer> {

    XTRM_CLOSE(0),

    CLOSE(1),

    MEDIUM(2),

    LOOSE(3);

    private int mValue;

    ShotType(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    public static ShotType deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ShotType", e);
        }
    }

    /**
     * Every element must be a number from 0 to 3. The first bad one fails the whole array, with
     * its own exception kept as cause.
     */
    public static ShotType[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            ShotType[] out = new ShotType[length];

            for (int i = 0; i < length; ++i) {
                out[i] = ShotType.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ShotType array", e);
        }
    }
}

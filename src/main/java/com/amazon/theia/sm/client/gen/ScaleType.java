/*
 * Maps each scale type to a fixed integer for JSON and back. deserialize looks the value up by
 * position in values(), not by the stored number. A round trip therefore holds only while WIDTH,
 * HEIGHT and AUTO keep the numbers 0, 1 and 2 in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum ScaleType implements Serializable<Integer> {

    WIDTH(0),

    HEIGHT(1),

    AUTO(2);

    private int mValue;

    ScaleType(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    public static ScaleType deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ScaleType", e);
        }
    }

    /**
     * An empty array yields an empty result, and a non-numeric or out-of-range element fails the
     * whole array.
     */
    public static ScaleType[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            ScaleType[] out = new ScaleType[length];

            for (int i = 0; i < length; ++i) {
                out[i] = ScaleType.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ScaleType array", e);
        }
    }
}

/*
 * Encodes whether one or several users are involved as the integer codes 0 and 1. deserialize
 * selects by declaration position rather than by the stored code, so the two agree only while
 * SINGLE stays first and MULTI stays second.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;

public enum NumberUsers implements com.amazon.theia.sm.client.internal.Serializable<Integer> {
    SINGLE(0),
    MULTI(1);

    private int mValue;

    private NumberUsers(int value) {
        mValue = value;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * Any code other than 0 or 1 causes an out-of-bounds index, which is wrapped in a
     * DeserializationException.
     */
    public static NumberUsers deserialize(int value) throws DeserializationException {
        NumberUsers[] values = NumberUsers.values();

        try {
            return values[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize NumberUsers", e);
        }
    }

    public static NumberUsers[] deserializeArray(JSONArray value) throws DeserializationException {
        try {
            int length = value.length();
            NumberUsers[] structs = new NumberUsers[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(value.getInt(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize NumberUsers array", e);
        }
    }
}

/*
 * Maps each proximity zone to a fixed integer for JSON and back. serialize returns the number
 * given to the constant, but deserialize indexes values() by position. The two therefore agree
 * only while each constant's number equals its declaration position, as 0 to 3 do here.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum ProximityZone implements Serializable<Integer> {

    CLOSE(0),

    MIDDLING(1),

    FAR(2),

    DISTANT(3);

    private int mValue;

    ProximityZone(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * An index outside 0 to 3, such as 4 or -1, throws ArrayIndexOutOfBoundsException, which is
     * rewrapped as a DeserializationException.
     */
    public static ProximityZone deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ProximityZone", e);
        }
    }

    public static ProximityZone[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            ProximityZone[] out = new ProximityZone[length];

            for (int i = 0; i < length; ++i) {
                out[i] = ProximityZone.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize ProximityZone array", e);
        }
    }
}

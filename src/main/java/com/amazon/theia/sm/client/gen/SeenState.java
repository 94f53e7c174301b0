/*
 * Converts the three seen states to and from integers for JSON. serialize returns the stored
 * number, but deserialize picks by position in values(). NEVER_SEEN, WAS_SEEN and IS_SEEN must
 * therefore keep the numbers 0, 1 and 2 in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum SeenState implements Serializable<Integer> {

    NEVER_SEEN(0),

    WAS_SEEN(1),

    IS_SEEN(2);

    private int mValue;

    SeenState(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    public static SeenState deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SeenState", e);
        }
    }

    /**
     * Each element must be a JSON number from 0 to 2. A failing element's DeserializationException
     * becomes the cause of the one thrown for the array.
     */
    public static SeenState[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            SeenState[] out = new SeenState[length];

            for (int i = 0; i < length; ++i) {
                out[i] = SeenState.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SeenState array", e);
        }
    }
}

/*
 * Converts the four signal states to and from integers for JSON. deserialize looks the value up by
 * position in values() rather than by the stored number. PICK_UP, POWER_CYCLE, SM_HEURISTIC and
 * NONE must therefore keep the numbers 0 to 3 in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum SignalState implements Serializable<Integer> {

    PICK_UP(0),

    POWER_CYCLE(1),

    SM_HEURISTIC(2),

    NONE(3);

    private int mValue;

    SignalState(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * For example, 3 yields NONE, while 4 throws ArrayIndexOutOfBoundsException and is rewrapped
     * as a DeserializationException.
     */
    public static SignalState deserialize(int i) throws DeserializationException {
        try {
            return values()[i];
        }

        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SignalState", e);
        }
    }

    public static SignalState[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            SignalState[] out = new SignalState[length];

            for (int i = 0; i < length; ++i) {
                out[i] = SignalState.deserialize(array.getInt(i));
            }

            return out;
        }
        catch(Exception e) {
            throw new DeserializationException("Failed to deserialize SignalState array", e);
        }
    }
}

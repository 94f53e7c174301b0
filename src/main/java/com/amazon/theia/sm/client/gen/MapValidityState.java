/*
 * Converts the three map validity states to and from integer codes. deserialize indexes values()
 * by the code rather than matching mValue, which works only while the codes 0, 1 and 2 follow
 * declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MapValidityState implements Serializable<Integer> {
    VALID(0), 
    WATCHING(1), 
    INVALID(2);

    private int mValue;

    MapValidityState(int value) {
        mValue = value;
    }

    /**
     * Convert MapValidityState enum to integer
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Convert integer to MapValidityState enum
     */
    public static MapValidityState deserialize(int value) throws DeserializationException {
        try {
            // For example, 2 returns INVALID; any value outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, which is wrapped.
            return MapValidityState.values()[value];
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MapValidityState", e);
        }
    }


    /**
     * Convert JSONArray to MapValidityState[]
     */
    public static MapValidityState[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MapValidityState[] array = new MapValidityState[length];
            for (int i = 0; i < length; i++) {
                // A non-integer element makes getInt throw, and any failure discards the whole
                // array.
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MapValidityState array", e);
        }
    }
    
}

/*
 * Maps the two look-at modes to integer codes for JSON and back. serialize returns each constant's
 * code, while deserialize picks a constant by its position in declaration order, so each code must
 * equal its constant's position for a round trip to hold.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum LookAtType implements Serializable<Integer> {
    FRAME(0), 
    FRAME_AND_FOLLOW(1);

    private int mValue;

    LookAtType(int value) {
        mValue = value;
    }

    /**
     * Convert LookAtType enum to integer
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Convert integer to LookAtType enum
     */
    public static LookAtType deserialize(int value) throws DeserializationException {
        try {
            // For example, 1 gives values()[1], FRAME_AND_FOLLOW; a negative number or anything
            // from 2 up throws ArrayIndexOutOfBoundsException, which is wrapped below.
            return LookAtType.values()[value];
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize LookAtType", e);
        }
    }


    /**
     * Convert JSONArray to LookAtType[]
     */
    public static LookAtType[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            LookAtType[] array = new LookAtType[length];
            for (int i = 0; i < length; i++) {
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize LookAtType array", e);
        }
    }
    
}

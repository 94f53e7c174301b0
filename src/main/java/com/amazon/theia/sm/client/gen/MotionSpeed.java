/*
 * Converts motion speed levels to and from the integers 0 to 3, one at a time or as a JSON array;
 * serialize returns the stored number and deserialize picks the constant by its declaration
 * position.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MotionSpeed implements Serializable<Integer> {
    /**
     * Move slowly
     */
    SLOW(0),

    /**
     * Move at a medium speed
     */
    MEDIUM(1),

    /**
     * Move at a fast speed
     */
    FAST(2),

    /**
     * Move in the slowest possible range of speeds
     */
    SLOWEST(3);

    private int mValue;

    private MotionSpeed(int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }
    
    public static MotionSpeed deserialize(int value) throws DeserializationException {
        try  {
            // Indexing values() works only because each constant's number equals its declaration
            // position; for example, 3 gives SLOWEST, while 4 or -1 throws and is wrapped below.
            return MotionSpeed.values()[value];
        } catch(Exception e) {
            throw new DeserializationException("Failed to deserialize MotionSpeed", e);
        }
    }

    public static MotionSpeed[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int length = jsonArray.length();
            MotionSpeed[] result = new MotionSpeed[length];
            for (int i = 0; i < length; i++) {
                // One bad element, whether non-integer or out of range, fails the whole array and
                // no partial result is returned.
                result[i] = deserialize(jsonArray.getInt(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionSpeed array", e);
        }
    }
}

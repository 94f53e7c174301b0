/*
 * Integer codes for six kinds of motion command, from the wake-word acknowledgement to stopping
 * the current motion. serialize returns the code and deserialize indexes values() with it, so the
 * codes 0 to 5 must stay in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MotionCommandType implements Serializable<Integer> {
    WAKE_WORD_ACK(0), 
    TRACKING(1), 
    FOLLOW_AND_FRAME(2), 
    GO_TO_POSITION(3), 
    PLAY_CHOREO(4), 
    STOP_CURRENT_MOTION(5);

    private int mValue;

    MotionCommandType(int value) {
        mValue = value;
    }

    /**
     * Convert MotionCommandType enum to integer
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Convert integer to MotionCommandType enum
     */
    public static MotionCommandType deserialize(int value) throws DeserializationException {
        try {
            // For example, 4 returns PLAY_CHOREO; 6 or a negative value throws and is wrapped.
            return MotionCommandType.values()[value];
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionCommandType", e);
        }
    }


    /**
     * Convert JSONArray to MotionCommandType[]
     */
    public static MotionCommandType[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MotionCommandType[] array = new MotionCommandType[length];
            for (int i = 0; i < length; i++) {
                // A non-integer or out-of-range element fails the whole array.
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionCommandType array", e);
        }
    }
    
}

/*
 * Lists fifteen reasons a motion command can be blocked, each serialized as its integer code.
 * deserialize returns values()[value], so the codes must keep matching declaration order from 0 to
 * 14. A new reason therefore has to be appended at the end with the next code, 15.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MotionCommandBlockedReason implements Serializable<Integer> {
    UNKNOWN(0), 
    PICKED_UP(1), 
    CAMERA_SHUTTER_CLOSED(2), 
    CAMERA_DISABLED(3), 
    CV_UNAVAILABLE(4), 
    CV_CAMERA_UNAVAILABLE(5), 
    SM_DISABLED(6), 
    THERMAL_ERROR(7), 
    MOTOR_FAULT(8), 
    BACKDRIVE(9), 
    STALLED(10), 
    LOW_LIGHT(11), 
    OBSTACLE_ZONE(12), 
    OBSTACLE_ZONE_CANNOT_FOLLOW(13), 
    NEVER_FOLLOW_SETTING(14);

    private int mValue;

    MotionCommandBlockedReason(int value) {
        mValue = value;
    }

    /**
     * Convert MotionCommandBlockedReason enum to integer
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Convert integer to MotionCommandBlockedReason enum
     */
    public static MotionCommandBlockedReason deserialize(int value) throws DeserializationException {
        try {
            // For example, 12 returns OBSTACLE_ZONE, while 15 or -1 throws
            // ArrayIndexOutOfBoundsException, which is rewrapped as DeserializationException.
            return MotionCommandBlockedReason.values()[value];
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionCommandBlockedReason", e);
        }
    }


    /**
     * Convert JSONArray to MotionCommandBlockedReason[]
     */
    public static MotionCommandBlockedReason[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MotionCommandBlockedReason[] array = new MotionCommandBlockedReason[length];
            for (int i = 0; i < length; i++) {
                // Each element must be an integer within range, or the whole array fails.
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionCommandBlockedReason array", e);
        }
    }
    
}

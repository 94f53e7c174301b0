/*
 * Lists the four motion policy names, and each carries an integer wire code from 0 to 3. serialize
 * returns that code. deserialize maps a code back to its constant, and deserializeArray does this
 * for each element of a JSONArray.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MotionPolicyName implements Serializable<Integer> {

    TRACKING(0),

    DISABLE(1),

    NO_OP(2),

    NO_OP_TRACKING(3);

    private int mValue;

    MotionPolicyName(int val) {
        mValue = val;
    }

    public Integer serialize() {
        return mValue;
    }

    /**
     * For example, 2 returns NO_OP, while -1 or 4 fall outside values() and are wrapped. This only
     * holds while each mValue matches its declaration position.
     */
    public static MotionPolicyName deserialize(int val) throws DeserializationException {
        try {
            // The wire value equals the constant's ordinal.
            return MotionPolicyName.values()[val];
        }  catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionPolicyName", e);
        }
    }

    public static MotionPolicyName[] deserializeArray(JSONArray msg) throws DeserializationException {
        try {
            int len = msg.length();
            MotionPolicyName[] array = new MotionPolicyName[len];

            for(int i = 0; i < len; ++i) {
                // getInt throws if an element is not numeric, and one bad element fails the whole
                // array.
                array[i] = MotionPolicyName.deserialize(msg.getInt(i));
            }

            return array;
        } catch(Exception e) {
            throw new DeserializationException("Failed to deserialize MotionPolicyName array", e);
        }
    }
}

/*
 * Integer codes for four metric kinds, counts and timers, each in a plain and a package form.
 * serialize returns the code and deserialize looks the constant up by position in values(), so
 * codes must stay 0 to 3 in declaration order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum MetricType implements Serializable<Integer> {
    COUNT(0), 
    TIMER(1), 
    PACKAGE_COUNT(2), 
    PACKAGE_TIMER(3);

    private int mValue;

    MetricType(int value) {
        mValue = value;
    }

    /**
     * Convert MetricType enum to integer
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Convert integer to MetricType enum
     */
    public static MetricType deserialize(int value) throws DeserializationException {
        try {
            // For example, 3 returns PACKAGE_TIMER, and 4 or -1 throws
            // ArrayIndexOutOfBoundsException, which is wrapped.
            return MetricType.values()[value];
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MetricType", e);
        }
    }


    /**
     * Convert JSONArray to MetricType[]
     */
    public static MetricType[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MetricType[] array = new MetricType[length];
            for (int i = 0; i < length; i++) {
                // Any non-integer or out-of-range element fails the whole array.
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MetricType array", e);
        }
    }
    
}

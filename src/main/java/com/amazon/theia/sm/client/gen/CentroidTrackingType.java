/*
 * Lists three tracking modes, each carrying an integer that serialize emits and deserialize maps
 * back to the constant.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum CentroidTrackingType implements Serializable<Integer> {
    INITIATOR_ONLY(0),
    INITIATOR_PRIORITY(1),
    NO_PRIORITY(2),
    ;

    private int mValue;
    CentroidTrackingType(final int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    public static CentroidTrackingType deserialize(final int value) throws DeserializationException {
        try {
            // Looks up by position in values(), not by mValue, so the round trip holds only while
            // each constant's value equals its position. For example, 2 gives NO_PRIORITY, while 3
            // or -1 throws ArrayIndexOutOfBoundsException, which is wrapped below.
            return CentroidTrackingType.values()[value];
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CentroidTrackingType", ex);
        }
    }

    /**
     * Reads each element with getInt; one non-numeric or out-of-range element fails the whole
     * array.
     */
    public static CentroidTrackingType[] deserializeArray(final JSONArray array) throws DeserializationException {
        try {
            final int size = array.length();
            final CentroidTrackingType[] objs = new CentroidTrackingType[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(array.getInt(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CentroidTrackingType array", ex);
        }
    }
}

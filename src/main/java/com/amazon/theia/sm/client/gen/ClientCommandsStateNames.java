/*
 * Names five client-command states, each tied to an integer that serialize writes and deserialize
 * reads back into the constant.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum ClientCommandsStateNames implements Serializable<Integer> {
    ENABLED(0),
    DISABLED_BLOCKING(1),
    DISABLED_WW(2),
    DISABLED_SYSTEM(3),
    DISABLED_SM_DISABLED(4),
    ;

    private int mValue;
    ClientCommandsStateNames(final int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    public static ClientCommandsStateNames deserialize(final int value) throws DeserializationException {
        try {
            // Indexes values() by position, which matches mValue only while the constants stay in
            // order 0 to 4. For example, 3 gives DISABLED_SYSTEM, while 5 throws and is wrapped as
            // DeserializationException.
            return ClientCommandsStateNames.values()[value];
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize ClientCommandsStateNames", ex);
        }
    }

    /**
     * One non-numeric or out-of-range element fails the whole array; an empty array gives a
     * zero-length result.
     */
    public static ClientCommandsStateNames[] deserializeArray(final JSONArray array) throws DeserializationException {
        try {
            final int size = array.length();
            final ClientCommandsStateNames[] objs = new ClientCommandsStateNames[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(array.getInt(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize ClientCommandsStateNames array", ex);
        }
    }
}

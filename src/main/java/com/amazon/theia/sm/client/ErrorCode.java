/*
 * Error codes, each serialized as its integer. deserialize maps an integer back by indexing
 * values(), which works because the integers match declaration order, so 3 gives InvalidTarget.
 */
package com.amazon.theia.sm.client;

import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum ErrorCode implements Serializable<Integer> {
    InvalidVersion(0),
    InvalidToken(1),
    NotInFocus(2),
    InvalidTarget(3),
    InvalidRequest(4);

    private int mValue;

    ErrorCode(int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    public static ErrorCode deserialize(int value) throws DeserializationException {
        try {
            return ErrorCode.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize", e);
        }
    }

    public static ErrorCode[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            ErrorCode[] result = new ErrorCode[length];
            for (int i = 0; i < length; i++) {
                result[i] = ErrorCode.deserialize(array.getInt(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

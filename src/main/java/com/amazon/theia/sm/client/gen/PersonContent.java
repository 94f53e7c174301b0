/*
 * Distinguishes face and body content by the integer codes 0 and 1 for JSON exchange. deserialize
 * indexes values() by position, so codes match only while FACE is declared first and BODY second.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;

public enum PersonContent implements com.amazon.theia.sm.client.internal.Serializable<Integer> {
    FACE(0),
    BODY(1);

    private int mValue;

    private PersonContent(int value) {
        mValue = value;
    }

    public Integer serialize() {
        return mValue;
    }

    public static PersonContent deserialize(int value) throws DeserializationException {
        PersonContent[] values = PersonContent.values();

        try {
            return values[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize PersonContent", e);
        }
    }

    /**
     * Reads each element with getInt. A non-integer entry or a code other than 0 or 1 aborts the
     * whole array with a wrapped exception.
     */
    public static PersonContent[] deserializeArray(JSONArray value) throws DeserializationException {
        try {
            int length = value.length();
            PersonContent[] structs = new PersonContent[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(value.getInt(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize PersonContent array", e);
        }
    }
}

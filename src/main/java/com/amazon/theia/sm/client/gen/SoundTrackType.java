/*
 * Lists the kinds of sound track and maps each to a small integer code for JSON. deserialize turns
 * one code back into a constant, and deserializeArray does the same for a JSON array of codes.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum SoundTrackType implements Serializable<Integer> {
    /*
     *Sound track that has wake word
     */
    WAKE_WORD(0),
    REFLECTION(1),
    UNKNOWN(2);

    private int mValue;

    SoundTrackType(int v) {
        mValue = v;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    public static SoundTrackType deserialize(int v) throws DeserializationException {
        try {
            // Looks the code up by declaration position, so 0 gives WAKE_WORD and 2 gives UNKNOWN.
            // A code such as 3 or -1 throws an index exception, which is wrapped below.
            return values()[v];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize SoundTrackType", e);
        }
    }

    public static SoundTrackType[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            SoundTrackType[] array = new SoundTrackType[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getInt(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize SoundTrackType array", e);
        }
    }
}

/*
 * Wraps an array of test sound tracks under the key "tracks". It writes them with
 * SerializeUtil.serializeArray and reads them back with TestSslSoundTrack.deserializeArray, so a
 * failure in any single track fails the whole event.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSslEvent implements Serializable<JSONObject> {
    protected TestSslSoundTrack[] mTracks;

    protected TestSslEvent() {
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in getTracks and
     * serialize.
     */
    public TestSslEvent(TestSslSoundTrack[] tracks) {
        mTracks = tracks;
    }

    public TestSslSoundTrack[] getTracks() {
        return mTracks;
    }

    void setTracks(TestSslSoundTrack[] v) {
        mTracks = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("tracks", SerializeUtil.serializeArray(getTracks()));

        return json;
    }

    public static TestSslEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            TestSslEvent object = new TestSslEvent();

            // An empty "tracks" array gives a zero-length track array. A missing key or a
            // non-array value throws and is wrapped below.
            object.mTracks = TestSslSoundTrack.deserializeArray(json.getJSONArray("tracks"));

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize TestSslEvent", e);
        }
    }

    /**
     * Decodes each element as a full event with its own tracks array, and the first failure aborts
     * the whole result.
     */
    public static TestSslEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            TestSslEvent[] array = new TestSslEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

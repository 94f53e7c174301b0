/*
 * Carries a position and an includeFace flag and converts them to and from a JSONObject under the
 * keys "position" and "includeFace". The position is stored as a nested object through Vector3's
 * own serialization, and both keys are required when reading back.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPresenceEvent implements Serializable<JSONObject> {
    protected Vector3 mPosition;
    protected Boolean mIncludeFace;

    /**
     * Leaves both fields null. deserialize uses it and fills both fields before returning.
     */
    protected TestPresenceEvent() {
    }

    public TestPresenceEvent(Vector3 position, Boolean includeFace) {
        mPosition = position;
        mIncludeFace = includeFace;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    public Boolean getIncludeFace() {
        return mIncludeFace;
    }

    void setPosition(Vector3 v) {
        mPosition = v;
    }

    void setIncludeFace(Boolean v) {
        mIncludeFace = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        // The position must be non-null, because its serialize is called directly.
        json.put("position", getPosition().serialize());
        json.put("includeFace", getIncludeFace());

        return json;
    }

    public static TestPresenceEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            TestPresenceEvent object = new TestPresenceEvent();

            object.mPosition = Vector3.deserialize(json.getJSONObject("position"));
            // getBoolean accepts a JSON boolean, and org.json also accepts the strings "true" and
            // "false". Anything else throws and is wrapped below.
            object.mIncludeFace = json.getBoolean("includeFace");

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize TestPresenceEvent", e);
        }
    }

    /**
     * Fails as a whole on the first element that is not a valid presence event object. An empty
     * array gives a zero-length result.
     */
    public static TestPresenceEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            TestPresenceEvent[] array = new TestPresenceEvent[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

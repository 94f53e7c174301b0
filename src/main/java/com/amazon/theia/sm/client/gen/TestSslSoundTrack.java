/*
 * Holds the fields of one test sound track (id, type, power, confidence and position) and converts
 * them to and from a JSONObject. It uses the same required keys as SoundTrack but has no status or
 * ray, so all five keys are always written and always required when read. The type goes through
 * SoundTrackType's integer code, and the position through Vector3's nested object form.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSslSoundTrack implements Serializable<JSONObject> {
    protected Integer mId;
    protected SoundTrackType mType;
    protected Float mPower;
    protected Float mConfidence;
    protected Vector3 mPosition;

    /**
     * Leaves all fields null. deserialize sets each of them before returning.
     */
    protected TestSslSoundTrack() {
    }

    public TestSslSoundTrack(Integer id, SoundTrackType type, Float power, Float confidence, Vector3 position) {
        mId = id;
        mType = type;
        mPower = power;
        mConfidence = confidence;
        mPosition = position;
    }

    public Integer getId() {
        return mId;
    }

    public SoundTrackType getType() {
        return mType;
    }

    public Float getPower() {
        return mPower;
    }

    public Float getConfidence() {
        return mConfidence;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    void setId(Integer v) {
        mId = v;
    }

    void setType(SoundTrackType v) {
        mType = v;
    }

    void setPower(Float v) {
        mPower = v;
    }

    void setConfidence(Float v) {
        mConfidence = v;
    }

    void setPosition(Vector3 v) {
        mPosition = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", getId());
        // Type and position must be non-null, since serialize is called on them. UNKNOWN, for
        // example, is written as 2.
        json.put("type", getType().serialize());
        json.put("power", getPower());
        json.put("confidence", getConfidence());
        json.put("position", getPosition().serialize());

        return json;
    }

    public static TestSslSoundTrack deserialize(JSONObject json) throws DeserializationException {
        try {
            TestSslSoundTrack object = new TestSslSoundTrack();

            object.mId = json.getInt("id");
            // A type code outside the enum's range makes SoundTrackType.deserialize throw its own
            // DeserializationException, which this catch wraps again.
            object.mType = SoundTrackType.deserialize(json.getInt("type"));
            // Read as double and narrowed to float. A value of 0.5 comes back exactly, while 0.1
            // comes back as the closest float.
            object.mPower = (float) json.getDouble("power");
            object.mConfidence = (float) json.getDouble("confidence");
            object.mPosition = Vector3.deserialize(json.getJSONObject("position"));

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize TestSslSoundTrack", e);
        }
    }

    /**
     * Decodes every element in order, and one bad track, such as one missing "position", fails the
     * entire array.
     */
    public static TestSslSoundTrack[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            TestSslSoundTrack[] array = new TestSslSoundTrack[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

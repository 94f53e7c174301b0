/*
 * Holds one sound track record (id, type, power, confidence and position, plus an optional status
 * and ray) and converts it to and from a JSONObject. serialize always writes the five required
 * keys and adds "status" and "ray" only when they are present. deserialize reads the same keys
 * back and leaves status or ray empty when its key is absent. Nested values go through
 * SoundTrackType, Vector3 and Ray3 serialization, so the type becomes an integer code and the
 * position and ray become nested objects.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Ray3;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundTrack implements Serializable<JSONObject> {
    protected Integer mId;
    protected SoundTrackType mType;
    protected Float mPower;
    protected Float mConfidence;
    /**
     * Empty unless set. Both constructors start it empty, so the getter does not return null right
     * after construction.
     */
    protected Optional<Integer> mStatus;
    protected Vector3 mPosition;
    protected Optional<Ray3> mRay;

    /**
     * Used by deserialize, which fills each required field directly. The optionals must start
     * empty so that absent keys leave them empty.
     */
    protected SoundTrack() {
        mStatus = Optional.empty();
        mRay = Optional.empty();
    }

    public SoundTrack(Integer id, SoundTrackType type, Float power, Float confidence, Vector3 position) {
        mId = id;
        mType = type;
        mPower = power;
        mConfidence = confidence;
        mPosition = position;
        mStatus = Optional.empty();
        mRay = Optional.empty();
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

    public Optional<Integer> getStatus() {
        return mStatus;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    public Optional<Ray3> getRay() {
        return mRay;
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

    /**
     * Public, unlike the setters for the required fields, which are package-private.
     */
    public void setStatus(Integer v) {
        mStatus = Optional.of(v);
    }

    void resetStatus() {
        mStatus = Optional.empty();
    }

    void setPosition(Vector3 v) {
        mPosition = v;
    }

    public void setRay(Ray3 v) {
        mRay = Optional.of(v);
    }

    void resetRay() {
        mRay = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", getId());
        // Type and position must be non-null here, since their serialize is called directly. The
        // type is written as its integer code, so REFLECTION gives 1.
        json.put("type", getType().serialize());
        json.put("power", getPower());
        json.put("confidence", getConfidence());
        if (getStatus().isPresent()) {
            json.put("status", getStatus().get());
        }
        json.put("position", getPosition().serialize());
        if (getRay().isPresent()) {
            json.put("ray", getRay().get().serialize());
        }

        return json;
    }

    public static SoundTrack deserialize(JSONObject json) throws DeserializationException {
        try {
            SoundTrack object = new SoundTrack();

            // A missing or non-numeric required key makes the org.json getter throw, and the catch
            // below wraps that in DeserializationException.
            object.mId = json.getInt("id");
            object.mType = SoundTrackType.deserialize(json.getInt("type"));
            // Power and confidence are read as double and narrowed to float, so 0.1 comes back as
            // the nearest float value.
            object.mPower = (float) json.getDouble("power");
            object.mConfidence = (float) json.getDouble("confidence");
            // Optional keys are checked with has, so an absent status leaves mStatus empty instead
            // of failing.
            if (json.has("status")) {
                object.setStatus(json.getInt("status"));
            }
            object.mPosition = Vector3.deserialize(json.getJSONObject("position"));
            if (json.has("ray")) {
                object.setRay(Ray3.deserialize(json.getJSONObject("ray")));
            }

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize SoundTrack", e);
        }
    }

    /**
     * Decodes the elements in order into an array of the same length. The first bad element aborts
     * the whole call, and an empty JSON array gives a zero-length result.
     */
    public static SoundTrack[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            SoundTrack[] array = new SoundTrack[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Holds one candidate sound record (an id, a type, power, confidence, angles, start and end values
 * and a likelihood) and converts it to and from an org.json object. Objects come from one of two
 * paths. The public constructor fills every field except the absolute angle. deserialize starts
 * from the empty protected constructor and assigns each field straight from its JSON key. The
 * absolute angle is the only optional field: it starts empty, becomes present through
 * setAbsoluteAngle, and serialize writes its key only when it is present. deserializeArray runs
 * deserialize once per array element.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateSSLData implements Serializable<JSONObject> {

    protected Integer mId;
    protected SoundTrackType mType;
    protected Float mPower;
    protected Float mConfidence;
    protected Float mRelativeAngle;
    /**
     * Starts empty, so an object from either constructor carries no absoluteAngle key until
     * setAbsoluteAngle is called.
     */
    protected Optional<Float> mAbsoluteAngle = Optional.empty();
    protected Integer mSoundStart;
    protected Integer mSoundEnd;
    protected Float mWwLikelihood;

    /**
     * Leaves every field null and the absolute angle empty; deserialize relies on this and assigns
     * each required field before returning.
     */
    protected CandidateSSLData() {
    }

    public CandidateSSLData(
            final Integer id,
            final SoundTrackType type,
            final Float power,
            final Float confidence,
            final Float relativeAngle,
            final Integer soundStart,
            final Integer soundEnd,
            final Float wwLikelihood) {
        // Set fields
        mId = id;
        mType = type;
        mPower = power;
        mConfidence = confidence;
        mRelativeAngle = relativeAngle;
        mSoundStart = soundStart;
        mSoundEnd = soundEnd;
        mWwLikelihood = wwLikelihood;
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

    public Float getRelativeAngle() {
        return mRelativeAngle;
    }

    public Optional<Float> getAbsoluteAngle() {
        return mAbsoluteAngle;
    }

    public Integer getSoundStart() {
        return mSoundStart;
    }

    public Integer getSoundEnd() {
        return mSoundEnd;
    }

    public Float getWwLikelihood() {
        return mWwLikelihood;
    }

    void setId(final Integer id) {
        mId = id;
    }

    void setType(final SoundTrackType type) {
        mType = type;
    }

    void setPower(final Float power) {
        mPower = power;
    }

    void setConfidence(final Float confidence) {
        mConfidence = confidence;
    }

    void setRelativeAngle(final Float relativeAngle) {
        mRelativeAngle = relativeAngle;
    }

    /**
     * Public, unlike the other setters, which have package access, so code outside the package can
     * add the angle after construction; resetAbsoluteAngle makes it absent again.
     */
    public void setAbsoluteAngle(final Float absoluteAngle) {
        mAbsoluteAngle = Optional.of(absoluteAngle);
    }

    void resetAbsoluteAngle() {
        mAbsoluteAngle = Optional.empty();
    }

    void setSoundStart(final Integer soundStart) {
        mSoundStart = soundStart;
    }

    void setSoundEnd(final Integer soundEnd) {
        mSoundEnd = soundEnd;
    }

    void setWwLikelihood(final Float wwLikelihood) {
        mWwLikelihood = wwLikelihood;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject obj = new JSONObject();
        // org.json's put removes the key when given null, so a null field here produces an object
        // without that key, which deserialize would then reject.
        obj.put("id", getId());
        // The type is written as its integer value; a null type throws NullPointerException here
        // rather than JSONException.
        obj.put("type", getType().serialize());
        obj.put("power", getPower());
        obj.put("confidence", getConfidence());
        obj.put("relativeAngle", getRelativeAngle());
        if (getAbsoluteAngle().isPresent()) {
            obj.put("absoluteAngle", getAbsoluteAngle().get());
        }
        obj.put("soundStart", getSoundStart());
        obj.put("soundEnd", getSoundEnd());
        obj.put("wwLikelihood", getWwLikelihood());
        return obj;
    }

    public static CandidateSSLData deserialize(final JSONObject obj) throws DeserializationException {
        try {
            final CandidateSSLData data = new CandidateSSLData();
            data.mId = obj.getInt("id");
            data.mType = SoundTrackType.deserialize(obj.getInt("type"));
            // Read as double and narrowed to float, so a JSON 0.1 comes back as the nearest float
            // value, not exactly 0.1.
            data.mPower = (float)obj.getDouble("power");
            data.mConfidence = (float)obj.getDouble("confidence");
            data.mRelativeAngle = (float)obj.getDouble("relativeAngle");
            // Goes through the setter so the value is wrapped as present; when the key is absent
            // the field keeps its empty default.
            if (obj.has("absoluteAngle")) {
                data.setAbsoluteAngle((float)obj.getDouble("absoluteAngle"));
            }
            data.mSoundStart = obj.getInt("soundStart");
            data.mSoundEnd = obj.getInt("soundEnd");
            data.mWwLikelihood = (float)obj.getDouble("wwLikelihood");
            return data;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CandidateSSLData", ex);
        }
    }

    /**
     * An empty array gives a zero-length result. One bad element aborts the whole call with no
     * partial array, and its DeserializationException is wrapped once more.
     */
    public static CandidateSSLData[] deserializeArray(final JSONArray arr) throws DeserializationException {
        try {
            final int size = arr.length();
            final CandidateSSLData[] objs = new CandidateSSLData[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(arr.getJSONObject(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

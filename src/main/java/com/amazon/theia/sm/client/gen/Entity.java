/*
 * Holds one tracked entity's state and converts it to and from a JSONObject. Seven required fields
 * are set by the public constructor. Eight optional parts start empty and are filled through
 * setters. serialize writes each required field, and writes an optional key only when its Optional
 * is present. deserialize reverses this: it assigns required fields directly and calls the setters
 * only for keys found in the input. Nested values such as position, states, boxes and metadata go
 * through their own serialize and deserialize methods, and deserializeArray applies deserialize to
 * each array element.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entity implements Serializable<JSONObject> {
    /**
     * Optional parts begin empty, so a newly constructed or deserialized Entity leaves them out of
     * serialize until a setter fills them.
     */
    protected Optional<Float> mConfidence = Optional.empty();
    protected Optional<WakeWordEvent> mWakeWord = Optional.empty();
    protected Optional<Identification> mPersonId = Optional.empty();
    protected Optional<PresenceBox> mFaceBox = Optional.empty();
    protected Optional<PresenceBox> mBodyBox = Optional.empty();
    protected Optional<FaceMetaData> mFaceMetaData = Optional.empty();
    protected Optional<EngagementData> mEngagementData = Optional.empty();
    protected Optional<CVMetaData> mCvMetaData = Optional.empty();
    /**
     * Required fields start null under the protected constructor. serialize dereferences position,
     * seenState and trackState, so those three must be set before serializing.
     */
    protected Integer mId;
    protected Vector3 mPosition;
    protected Boolean mIsVirtual;
    protected SeenState mSeenState;
    protected Boolean mSaidWakeWordLast;
    protected TrackState mTrackState;
    protected Float mEngagement;

    /**
     * Used by deserialize, which assigns every required field itself before returning the object.
     */
    protected Entity() {
    }

    public Entity(Integer id, Vector3 position, Boolean isVirtual, SeenState seenState, Boolean saidWakeWordLast, TrackState trackState, Float engagement) {
        mId = id;
        mPosition = position;
        mIsVirtual = isVirtual;
        mSeenState = seenState;
        mSaidWakeWordLast = saidWakeWordLast;
        mTrackState = trackState;
        mEngagement = engagement;
    }

    public Integer getId() {
        return mId;
    }

    public Optional<Float> getConfidence() {
        return mConfidence;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    public Boolean getIsVirtual() {
        return mIsVirtual;
    }

    public SeenState getSeenState() {
        return mSeenState;
    }

    public Boolean getSaidWakeWordLast() {
        return mSaidWakeWordLast;
    }

    public TrackState getTrackState() {
        return mTrackState;
    }

    public Float getEngagement() {
        return mEngagement;
    }

    public Optional<WakeWordEvent> getWakeWord() {
        return mWakeWord;
    }

    public Optional<Identification> getPersonId() {
        return mPersonId;
    }

    public Optional<PresenceBox> getFaceBox() {
        return mFaceBox;
    }

    public Optional<PresenceBox> getBodyBox() {
        return mBodyBox;
    }

    public Optional<FaceMetaData> getFaceMetaData() {
        return mFaceMetaData;
    }

    public Optional<EngagementData> getEngagementData() {
        return mEngagementData;
    }

    public Optional<CVMetaData> getCvMetaData() {
        return mCvMetaData;
    }

    void setId(Integer id) {
        mId = id;
    }

    /**
     * Wraps the value in a present Optional. The package-private resetConfidence makes it empty
     * again, so serialize drops the key.
     */
    public void setConfidence(Float confidence) {
        mConfidence = Optional.of(confidence);
    }

    void resetConfidence() {
        mConfidence = Optional.empty();
    }

    void setPosition(Vector3 position) {
        mPosition = position;
    }

    void setIsVirtual(Boolean isVirtual) {
        mIsVirtual = isVirtual;
    }

    void setSeenState(SeenState seenState) {
        mSeenState = seenState;
    }

    void setSaidWakeWordLast(Boolean saidWakeWordLast) {
        mSaidWakeWordLast = saidWakeWordLast;
    }

    void setTrackState(TrackState trackState) {
        mTrackState = trackState;
    }

    void setEngagement(Float engagement) {
        mEngagement = engagement;
    }

    public void setWakeWord(WakeWordEvent wakeWord) {
        mWakeWord = Optional.of(wakeWord);
    }

    void resetWakeWord() {
        mWakeWord = Optional.empty();
    }

    public void setPersonId(Identification personId) {
        mPersonId = Optional.of(personId);
    }

    void resetPersonId() {
        mPersonId = Optional.empty();
    }

    public void setFaceBox(PresenceBox faceBox) {
        mFaceBox = Optional.of(faceBox);
    }

    void resetFaceBox() {
        mFaceBox = Optional.empty();
    }

    public void setBodyBox(PresenceBox bodyBox) {
        mBodyBox = Optional.of(bodyBox);
    }

    void resetBodyBox() {
        mBodyBox = Optional.empty();
    }

    public void setFaceMetaData(FaceMetaData faceMetaData) {
        mFaceMetaData = Optional.of(faceMetaData);
    }

    void resetFaceMetaData() {
        mFaceMetaData = Optional.empty();
    }

    public void setEngagementData(EngagementData engagementData) {
        mEngagementData = Optional.of(engagementData);
    }

    void resetEngagementData() {
        mEngagementData = Optional.empty();
    }

    public void setCvMetaData(CVMetaData cvMetaData) {
        mCvMetaData = Optional.of(cvMetaData);
    }

    void resetCvMetaData() {
        mCvMetaData = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("id", getId());
        // Optional keys are written only when present, so a reader must check with has(), as
        // deserialize does, rather than expect every key.
        if (getConfidence().isPresent()) {
            json.put("confidence", getConfidence().get());
        }
        // Nested types serialize themselves. Position becomes a JSON object, and seenState and
        // trackState become whatever their serialize returns, which deserialize reads back with
        // getInt.
        json.put("position", getPosition().serialize());
        json.put("isVirtual", getIsVirtual());
        json.put("seenState", getSeenState().serialize());
        json.put("saidWakeWordLast", getSaidWakeWordLast());
        json.put("trackState", getTrackState().serialize());
        // engagement is a required Float, so unlike confidence it is written without a presence
        // check.
        json.put("engagement", getEngagement());
        if (getWakeWord().isPresent()) {
            json.put("wakeWord", getWakeWord().get().serialize());
        }
        if (getPersonId().isPresent()) {
            json.put("personId", getPersonId().get().serialize());
        }
        if (getFaceBox().isPresent()) {
            json.put("faceBox", getFaceBox().get().serialize());
        }
        if (getBodyBox().isPresent()) {
            json.put("bodyBox", getBodyBox().get().serialize());
        }
        if (getFaceMetaData().isPresent()) {
            json.put("faceMetaData", getFaceMetaData().get().serialize());
        }
        if (getEngagementData().isPresent()) {
            json.put("engagementData", getEngagementData().get().serialize());
        }
        if (getCvMetaData().isPresent()) {
            json.put("cvMetaData", getCvMetaData().get().serialize());
        }
        return json;
    }

    public static Entity deserialize(final JSONObject json) throws DeserializationException {
        // Any failure ends up in this catch and is rethrown as DeserializationException with the
        // cause kept, so no partly built Entity is returned. Failures include a missing required
        // key, a wrong JSON type or a nested deserialize error.
        try {
            final Entity ret = new Entity();
            // getInt throws when id is absent, which makes id required; confidence below is
            // guarded by has() instead.
            ret.mId = json.getInt("id");
            if (json.has("confidence")) {
                // Numbers are read as double and narrowed to float. For example, 0.75 stays
                // exactly 0.75f, while 0.1 becomes the nearest float value.
                ret.setConfidence((float) json.getDouble("confidence"));
            }
            ret.mPosition = Vector3.deserialize(json.getJSONObject("position"));
            ret.mIsVirtual = json.getBoolean("isVirtual");
            // seenState and trackState arrive as integers and are mapped back by their own
            // deserialize methods.
            ret.mSeenState = SeenState.deserialize(json.getInt("seenState"));
            ret.mSaidWakeWordLast = json.getBoolean("saidWakeWordLast");
            ret.mTrackState = TrackState.deserialize(json.getInt("trackState"));
            ret.mEngagement = (float) json.getDouble("engagement");
            // Each optional part goes through its public setter, so it becomes a present Optional.
            // An absent key leaves the field at its empty default.
            if (json.has("wakeWord")) {
                ret.setWakeWord(WakeWordEvent.deserialize(json.getJSONObject("wakeWord")));
            }
            if (json.has("personId")) {
                ret.setPersonId(Identification.deserialize(json.getJSONObject("personId")));
            }
            if (json.has("faceBox")) {
                ret.setFaceBox(PresenceBox.deserialize(json.getJSONObject("faceBox")));
            }
            if (json.has("bodyBox")) {
                ret.setBodyBox(PresenceBox.deserialize(json.getJSONObject("bodyBox")));
            }
            if (json.has("faceMetaData")) {
                ret.setFaceMetaData(FaceMetaData.deserialize(json.getJSONObject("faceMetaData")));
            }
            if (json.has("engagementData")) {
                ret.setEngagementData(EngagementData.deserialize(json.getJSONObject("engagementData")));
            }
            if (json.has("cvMetaData")) {
                ret.setCvMetaData(CVMetaData.deserialize(json.getJSONObject("cvMetaData")));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize Entity", e);
        }
    }

    public static Entity[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        // Allocates a result of the same length, so an empty JSON array yields a zero-length
        // Entity array.
        try {
            int size = jsonArray.length();
            Entity[] ret = new Entity[size];
            for (int i = 0; i < size; ++i) {
                // The first element that fails aborts the loop, and its DeserializationException
                // becomes the cause of the array-level one. Callers therefore get either every
                // element or none.
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Carries one person detection at a point in time: required identity and flag fields plus many
 * optional boxes, landmarks, scores and angles in image, motor, crop, global and camera frames,
 * converted to and from a JSONObject. The public constructor passes time up to TimedEvent,
 * serialize extends the object TimedEvent produces, and deserialize assigns the inherited time
 * field itself. Each optional value starts as an empty Optional, is filled by a public setter or
 * by deserialize when its key exists, and is written only when present, so absent values
 * round-trip as omitted keys. deserializeArray applies deserialize to each array element.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Box;
import com.amazon.theia.sm.client.math.CameraBox;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database event for people position.
 */
public class PresenceEvent extends TimedEvent implements Serializable<JSONObject> {
    /**
     * Every field from here down to mFaceEngagementScore is optional: both constructors set it to
     * empty, and only its public setter or a present JSON key fills it.
     */
    protected Optional<Float> mConfScore;
    protected Optional<Box> mBody;
    protected Optional<Box> mFace;
    /**
     * FacePoints for the image, motor and crop frames, and FacePoints3 for the global frame, are
     * written and read as nested objects through their own serialize and deserialize.
     */
    protected Optional<FacePoints> mFaceLandmarks;
    /**
     * Motor-frame copies of body, face and landmarks; each is set independently, so one may be
     * present while its image-frame counterpart is absent.
     */
    protected Optional<Box> mMotorBody;
    protected Optional<Box> mMotorFace;
    protected Optional<FacePoints> mMotorFaceLandmarks;
    /**
     * Crop-frame copies, likewise independent of the image and motor versions and serialized under
     * the cropBody, cropFace and cropFaceLandmarks keys.
     */
    protected Optional<Box> mCropBody;
    protected Optional<Box> mCropFace;
    protected Optional<FacePoints> mCropFaceLandmarks;
    /**
     * Global and camera boxes use CameraBox rather than Box and are read back with
     * CameraBox.deserialize, so each key must keep the type serialize wrote for it.
     */
    protected Optional<CameraBox> mGlobalBody;
    protected Optional<CameraBox> mGlobalFace;
    protected Optional<FacePoints3> mGlobalFaceLandmarks;
    /**
     * Unlike mUuid, this id is optional and is written and read as a plain JSON string under
     * personID.
     */
    protected Optional<String> mPersonID;
    protected Optional<Float> mMatchingConfScore;
    protected Optional<Float> mFaceDistance;
    protected Optional<FaceAngles> mFaceAngles;
    protected Optional<CameraBox> mCameraBodyBox;
    protected Optional<CameraBox> mCameraFaceBox;
    /**
     * Engagement flag and score are separate Optionals; neither setter touches the other, so
     * either can be present alone.
     */
    protected Optional<Boolean> mIsFaceEngaged;
    protected Optional<Float> mFaceEngagementScore;

    /**
     * Required fields: never wrapped in Optional, put by serialize unconditionally and read with
     * throwing get calls in deserialize, so input missing any of them fails as a whole.
     */
    protected Integer mPredictedTime;
    protected String mUuid;
    protected Boolean mIsTracked;
    protected Boolean mIsGuardModeGenerated;
    protected Boolean mIsLowLightDetected;

    /**
     * Only the optional fields are initialised here; the required ones, including the inherited
     * time, are assigned by deserialize after construction.
     */
    protected PresenceEvent() {
        mConfScore = Optional.empty();
        mBody = Optional.empty();
        mFace = Optional.empty();
        mFaceLandmarks = Optional.empty();
        mMotorBody = Optional.empty();
        mMotorFace = Optional.empty();
        mMotorFaceLandmarks = Optional.empty();
        mCropBody = Optional.empty();
        mCropFace = Optional.empty();
        mCropFaceLandmarks = Optional.empty();
        mGlobalBody = Optional.empty();
        mGlobalFace = Optional.empty();
        mGlobalFaceLandmarks = Optional.empty();
        mPersonID = Optional.empty();
        mMatchingConfScore = Optional.empty();
        mFaceDistance = Optional.empty();
        mFaceAngles = Optional.empty();
        mCameraBodyBox = Optional.empty();
        mCameraFaceBox = Optional.empty();
        mIsFaceEngaged = Optional.empty();
        mFaceEngagementScore = Optional.empty();
    }

    /**
     * Takes only the required values; optional parts are attached afterwards with the public
     * setters, since each starts empty here just as in the protected constructor.
     */
    public PresenceEvent(Integer time, Integer predictedTime, String uuid, Boolean isTracked, Boolean isGuardModeGenerated, Boolean isLowLightDetected) {
        super(time);
        this.mPredictedTime = predictedTime;
        this.mUuid = uuid;
        this.mIsTracked = isTracked;
        this.mIsGuardModeGenerated = isGuardModeGenerated;
        this.mIsLowLightDetected = isLowLightDetected;
        mConfScore = Optional.empty();
        mBody = Optional.empty();
        mFace = Optional.empty();
        mFaceLandmarks = Optional.empty();
        mMotorBody = Optional.empty();
        mMotorFace = Optional.empty();
        mMotorFaceLandmarks = Optional.empty();
        mCropBody = Optional.empty();
        mCropFace = Optional.empty();
        mCropFaceLandmarks = Optional.empty();
        mGlobalBody = Optional.empty();
        mGlobalFace = Optional.empty();
        mGlobalFaceLandmarks = Optional.empty();
        mPersonID = Optional.empty();
        mMatchingConfScore = Optional.empty();
        mFaceDistance = Optional.empty();
        mFaceAngles = Optional.empty();
        mCameraBodyBox = Optional.empty();
        mCameraFaceBox = Optional.empty();
        mIsFaceEngaged = Optional.empty();
        mFaceEngagementScore = Optional.empty();
    }

    // Getters

    /**
     * The time the predicted coordinates corresponds to. Can fall in a different high-level log window.
     */
    public Integer getPredictedTime() {
        return mPredictedTime;
    }

    /**
     * A unique ID assigned to this person
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * If this person event is from the currently tracked person (i.e. person the motor is following)
     */
    public Boolean getIsTracked() {
        return mIsTracked;
    }

    /**
     * Was this position generated by the guard mode pipeline?
     */
    public Boolean getIsGuardModeGenerated() {
        return mIsGuardModeGenerated;
    }

    /**
     * Was this position generated under low light conditions (overframe)?
     */
    public Boolean getIsLowLightDetected() {
        return mIsLowLightDetected;
    }

    /**
     * Confidence score of the detection, between 0 and 1 with 0 the low confidence, 1 the best confidence.
     */
    public Optional<Float> getConfScore() {
        return mConfScore;
    }

    /**
     * Bounding box around the body of this person
     */
    public Optional<Box> getBody() {
        return mBody;
    }

    /**
     * Bounding box around the face of this person. Can be absent if no face was detected.
     */
    public Optional<Box> getFace() {
        return mFace;
    }

    /**
     * Facial landmarks
     */
    public Optional<FacePoints> getFaceLandmarks() {
        return mFaceLandmarks;
    }

    /**
     * Same as body, but transformed into motor coordinates.
     */
    public Optional<Box> getMotorBody() {
        return mMotorBody;
    }

    /**
     * Same as face, but transformed into motor coordinates
     */
    public Optional<Box> getMotorFace() {
        return mMotorFace;
    }

    /**
     * Same as faceLandmarks, but transformed into motor coordinates
     */
    public Optional<FacePoints> getMotorFaceLandmarks() {
        return mMotorFaceLandmarks;
    }

    /**
     * Same as body, but transformed into crop coordinates.
     */
    public Optional<Box> getCropBody() {
        return mCropBody;
    }

    /**
     * Same as face, but transformed into crop coordinates.
     */
    public Optional<Box> getCropFace() {
        return mCropFace;
    }

    /**
     * Same as faceLandmarks, but transformed into crop coordinates.
     */
    public Optional<FacePoints> getCropFaceLandmarks() {
        return mCropFaceLandmarks;
    }

    /**
     * In viewer coordinates
     */
    public Optional<CameraBox> getGlobalBody() {
        return mGlobalBody;
    }

    /**
     * In viewer coordinates
     */
    public Optional<CameraBox> getGlobalFace() {
        return mGlobalFace;
    }

    /**
     * In viewer coordinates
     */
    public Optional<FacePoints3> getGlobalFaceLandmarks() {
        return mGlobalFaceLandmarks;
    }

    /**
     * This person's id. All events with this id correspond to this person
     */
    public Optional<String> getPersonID() {
        return mPersonID;
    }

    /**
     * From 0 (no match) to 1 (best match)
     */
    public Optional<Float> getMatchingConfScore() {
        return mMatchingConfScore;
    }

    /**
     * Distance of the face
     */
    public Optional<Float> getFaceDistance() {
        return mFaceDistance;
    }

    public Optional<FaceAngles> getFaceAngles() {
        return mFaceAngles;
    }

    /**
     * Body bounding box in 2d camera coordinates
     */
    public Optional<CameraBox> getCameraBodyBox() {
        return mCameraBodyBox;
    }

    /**
     * Face bounding box in 2d camera coordinates
     */
    public Optional<CameraBox> getCameraFaceBox() {
        return mCameraFaceBox;
    }

    /**
     * Whether the face is engaged. Only present for tracked face
     */
    public Optional<Boolean> getIsFaceEngaged() {
        return mIsFaceEngaged;
    }

    /**
     * Score that the person is engaged and looking at the screen. Only present for tracked face
     */
    public Optional<Float> getFaceEngagementScore() {
        return mFaceEngagementScore;
    }

    // Setters


    void setPredictedTime(Integer v) { this.mPredictedTime = v; }
    void setUuid(String v) { this.mUuid = v; }
    void setIsTracked(Boolean v) { this.mIsTracked = v; }
    void setIsGuardModeGenerated(Boolean v) { this.mIsGuardModeGenerated = v; }
    void setIsLowLightDetected(Boolean v) { this.mIsLowLightDetected = v; }
    /**
     * deserialize passes a primitive float here, which autoboxes to the Float parameter.
     */
    public void setConfScore(Float v) { this.mConfScore = Optional.of(v); }
    /**
     * After a reset, serialize drops the confScore key entirely rather than writing an empty or
     * null value; every other reset method does the same for its key.
     */
    void resetConfScore() { this.mConfScore = Optional.empty(); }
    public void setBody(Box v) { this.mBody = Optional.of(v); }
    void resetBody() { this.mBody = Optional.empty(); }
    public void setFace(Box v) { this.mFace = Optional.of(v); }
    void resetFace() { this.mFace = Optional.empty(); }
    public void setFaceLandmarks(FacePoints v) { this.mFaceLandmarks = Optional.of(v); }
    void resetFaceLandmarks() { this.mFaceLandmarks = Optional.empty(); }
    public void setMotorBody(Box v) { this.mMotorBody = Optional.of(v); }
    void resetMotorBody() { this.mMotorBody = Optional.empty(); }
    public void setMotorFace(Box v) { this.mMotorFace = Optional.of(v); }
    void resetMotorFace() { this.mMotorFace = Optional.empty(); }
    public void setMotorFaceLandmarks(FacePoints v) { this.mMotorFaceLandmarks = Optional.of(v); }
    void resetMotorFaceLandmarks() { this.mMotorFaceLandmarks = Optional.empty(); }
    public void setCropBody(Box v) { this.mCropBody = Optional.of(v); }
    void resetCropBody() { this.mCropBody = Optional.empty(); }
    public void setCropFace(Box v) { this.mCropFace = Optional.of(v); }
    void resetCropFace() { this.mCropFace = Optional.empty(); }
    public void setCropFaceLandmarks(FacePoints v) { this.mCropFaceLandmarks = Optional.of(v); }
    void resetCropFaceLandmarks() { this.mCropFaceLandmarks = Optional.empty(); }
    public void setGlobalBody(CameraBox v) { this.mGlobalBody = Optional.of(v); }
    void resetGlobalBody() { this.mGlobalBody = Optional.empty(); }
    public void setGlobalFace(CameraBox v) { this.mGlobalFace = Optional.of(v); }
    void resetGlobalFace() { this.mGlobalFace = Optional.empty(); }
    public void setGlobalFaceLandmarks(FacePoints3 v) { this.mGlobalFaceLandmarks = Optional.of(v); }
    void resetGlobalFaceLandmarks() { this.mGlobalFaceLandmarks = Optional.empty(); }
    public void setPersonID(String v) { this.mPersonID = Optional.of(v); }
    void resetPersonID() { this.mPersonID = Optional.empty(); }
    public void setMatchingConfScore(Float v) { this.mMatchingConfScore = Optional.of(v); }
    void resetMatchingConfScore() { this.mMatchingConfScore = Optional.empty(); }
    public void setFaceDistance(Float v) { this.mFaceDistance = Optional.of(v); }
    void resetFaceDistance() { this.mFaceDistance = Optional.empty(); }
    public void setFaceAngles(FaceAngles v) { this.mFaceAngles = Optional.of(v); }
    void resetFaceAngles() { this.mFaceAngles = Optional.empty(); }
    public void setCameraBodyBox(CameraBox v) { this.mCameraBodyBox = Optional.of(v); }
    void resetCameraBodyBox() { this.mCameraBodyBox = Optional.empty(); }
    public void setCameraFaceBox(CameraBox v) { this.mCameraFaceBox = Optional.of(v); }
    void resetCameraFaceBox() { this.mCameraFaceBox = Optional.empty(); }
    public void setIsFaceEngaged(Boolean v) { this.mIsFaceEngaged = Optional.of(v); }
    void resetIsFaceEngaged() { this.mIsFaceEngaged = Optional.empty(); }
    public void setFaceEngagementScore(Float v) { this.mFaceEngagementScore = Optional.of(v); }
    void resetFaceEngagementScore() { this.mFaceEngagementScore = Optional.empty(); }

    // Serialization

    @Override
    public JSONObject serialize() throws JSONException {
        // Builds on the object from TimedEvent's serialize, so its keys come first and any later
        // put with the same key would replace them.
        JSONObject json = super.serialize();
        // These five are put unconditionally; org.json's put removes the key when given null, so a
        // null required field yields JSON that deserialize will reject.
        json.put("predictedTime", this.getPredictedTime());
        json.put("uuid", this.getUuid());
        json.put("isTracked", this.getIsTracked());
        json.put("isGuardModeGenerated", this.getIsGuardModeGenerated());
        json.put("isLowLightDetected", this.getIsLowLightDetected());
        // Each optional value is checked with isPresent before get, so empty Optionals produce no
        // key at all; scalars go in directly, objects through their own serialize.
        if (this.getConfScore().isPresent()) json.put("confScore", this.getConfScore().get());
        if (this.getBody().isPresent()) json.put("body", this.getBody().get().serialize());
        if (this.getFace().isPresent()) json.put("face", this.getFace().get().serialize());
        if (this.getFaceLandmarks().isPresent()) json.put("faceLandmarks", this.getFaceLandmarks().get().serialize());
        if (this.getMotorBody().isPresent()) json.put("motorBody", this.getMotorBody().get().serialize());
        if (this.getMotorFace().isPresent()) json.put("motorFace", this.getMotorFace().get().serialize());
        if (this.getMotorFaceLandmarks().isPresent()) json.put("motorFaceLandmarks", this.getMotorFaceLandmarks().get().serialize());
        if (this.getCropBody().isPresent()) json.put("cropBody", this.getCropBody().get().serialize());
        if (this.getCropFace().isPresent()) json.put("cropFace", this.getCropFace().get().serialize());
        if (this.getCropFaceLandmarks().isPresent()) json.put("cropFaceLandmarks", this.getCropFaceLandmarks().get().serialize());
        if (this.getGlobalBody().isPresent()) json.put("globalBody", this.getGlobalBody().get().serialize());
        if (this.getGlobalFace().isPresent()) json.put("globalFace", this.getGlobalFace().get().serialize());
        if (this.getGlobalFaceLandmarks().isPresent()) json.put("globalFaceLandmarks", this.getGlobalFaceLandmarks().get().serialize());
        if (this.getPersonID().isPresent()) json.put("personID", this.getPersonID().get());
        if (this.getMatchingConfScore().isPresent()) json.put("matchingConfScore", this.getMatchingConfScore().get());
        if (this.getFaceDistance().isPresent()) json.put("faceDistance", this.getFaceDistance().get());
        // Each key name here must match the one deserialize reads, or that value would be silently
        // dropped on a round trip.
        if (this.getFaceAngles().isPresent()) json.put("faceAngles", this.getFaceAngles().get().serialize());
        if (this.getCameraBodyBox().isPresent()) json.put("cameraBodyBox", this.getCameraBodyBox().get().serialize());
        if (this.getCameraFaceBox().isPresent()) json.put("cameraFaceBox", this.getCameraFaceBox().get().serialize());
        if (this.getIsFaceEngaged().isPresent()) json.put("isFaceEngaged", this.getIsFaceEngaged().get());
        if (this.getFaceEngagementScore().isPresent()) json.put("faceEngagementScore", this.getFaceEngagementScore().get());
        return json;
    }

    public static PresenceEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            PresenceEvent result = new PresenceEvent();
            // Required keys are read first; a missing key or a value of the wrong type throws
            // JSONException before any optional field is touched, and the catch below wraps it.
            result.mPredictedTime = json.getInt("predictedTime");
            result.mUuid = json.getString("uuid");
            result.mIsTracked = json.getBoolean("isTracked");
            result.mIsGuardModeGenerated = json.getBoolean("isGuardModeGenerated");
            result.mIsLowLightDetected = json.getBoolean("isLowLightDetected");
            // Numbers come back as double and are narrowed to float, so digits past float
            // precision are lost: 0.123456789 becomes about 0.12345679.
            if (json.has("confScore")) result.setConfScore((float) json.getDouble("confScore"));
            // has only checks that the key exists; a key holding JSON null passes it, then
            // getJSONObject throws and the whole event fails to deserialize.
            if (json.has("body")) result.setBody(Box.deserialize(json.getJSONObject("body")));
            if (json.has("face")) result.setFace(Box.deserialize(json.getJSONObject("face")));
            if (json.has("faceLandmarks")) result.setFaceLandmarks(FacePoints.deserialize(json.getJSONObject("faceLandmarks")));
            if (json.has("motorBody")) result.setMotorBody(Box.deserialize(json.getJSONObject("motorBody")));
            if (json.has("motorFace")) result.setMotorFace(Box.deserialize(json.getJSONObject("motorFace")));
            if (json.has("motorFaceLandmarks")) result.setMotorFaceLandmarks(FacePoints.deserialize(json.getJSONObject("motorFaceLandmarks")));
            if (json.has("cropBody")) result.setCropBody(Box.deserialize(json.getJSONObject("cropBody")));
            if (json.has("cropFace")) result.setCropFace(Box.deserialize(json.getJSONObject("cropFace")));
            if (json.has("cropFaceLandmarks")) result.setCropFaceLandmarks(FacePoints.deserialize(json.getJSONObject("cropFaceLandmarks")));
            // Global and camera keys are decoded with CameraBox and FacePoints3 rather than Box
            // and FacePoints, matching the types serialize wrote under them.
            if (json.has("globalBody")) result.setGlobalBody(CameraBox.deserialize(json.getJSONObject("globalBody")));
            if (json.has("globalFace")) result.setGlobalFace(CameraBox.deserialize(json.getJSONObject("globalFace")));
            if (json.has("globalFaceLandmarks")) result.setGlobalFaceLandmarks(FacePoints3.deserialize(json.getJSONObject("globalFaceLandmarks")));
            if (json.has("personID")) result.setPersonID(json.getString("personID"));
            if (json.has("matchingConfScore")) result.setMatchingConfScore((float) json.getDouble("matchingConfScore"));
            if (json.has("faceDistance")) result.setFaceDistance((float) json.getDouble("faceDistance"));
            if (json.has("faceAngles")) result.setFaceAngles(FaceAngles.deserialize(json.getJSONObject("faceAngles")));
            if (json.has("cameraBodyBox")) result.setCameraBodyBox(CameraBox.deserialize(json.getJSONObject("cameraBodyBox")));
            if (json.has("cameraFaceBox")) result.setCameraFaceBox(CameraBox.deserialize(json.getJSONObject("cameraFaceBox")));
            // org.json's getBoolean accepts a JSON boolean or the strings true and false in any
            // case, and throws on anything else.
            if (json.has("isFaceEngaged")) result.setIsFaceEngaged(json.getBoolean("isFaceEngaged"));
            if (json.has("faceEngagementScore")) result.setFaceEngagementScore((float) json.getDouble("faceEngagementScore"));
            // The inherited time is set last and directly on the field, because the protected
            // constructor passes none to TimedEvent; a missing time key still fails the whole
            // object, after all other keys have been parsed.
            result.mTime = json.getInt("time");
            return result;
        } catch (Exception e) {
            // Catching Exception also covers a NullPointerException for a null json and exceptions
            // from nested deserialize calls, all rewrapped with the original as cause.
            throw new DeserializationException("Failed to deserialize PresenceEvent", e);
        }
    }

    public static PresenceEvent[] deserializeArray(JSONArray arr) throws DeserializationException {
        try {
            // An empty JSONArray gives a zero-length array; otherwise elements are decoded in
            // order and the first failure aborts the call.
            final int n = arr.length();
            final PresenceEvent[] result = new PresenceEvent[n];
            for (int i = 0; i < n; ++i) {
                // Example: for [valid, missing uuid, valid], element 1 throws, its error is
                // wrapped again as a failed array, and no partial result is returned.
                result[i] = deserialize(arr.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            // The message does not name the index, so the failing element can only be found
            // through the nested cause.
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

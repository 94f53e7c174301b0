/*
 * Holds up to five named 3D face points (two eyes, the nose and two lip corners), each of which
 * may be absent, and maps them to and from a JSON object keyed by point name. Each point starts as
 * an empty Optional. The public setters make a point present by wrapping a Vector3, and the
 * package-private reset methods make it absent. serialize emits only present points, and
 * deserialize sets only the points whose keys exist, so the two directions agree on absence.
 * Vector3 handles each point's coordinates.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Face landmarks as optional 3D points.
 */
public class FacePoints3 implements Serializable<JSONObject>
{
    /**
     * Initialised inline, so a freshly built instance has every point absent and never null;
     * deserialize relies on this for keys it does not find.
     */
    protected Optional<Vector3> mLeftEye = Optional.empty();
    protected Optional<Vector3> mRightEye = Optional.empty();
    protected Optional<Vector3> mNose = Optional.empty();
    protected Optional<Vector3> mLipLeft = Optional.empty();
    protected Optional<Vector3> mLipRight = Optional.empty();

    public Optional<Vector3> getLeftEye() { return this.mLeftEye; }
    public Optional<Vector3> getRightEye() { return this.mRightEye; }
    public Optional<Vector3> getNose() { return this.mNose; }
    public Optional<Vector3> getLipLeft() { return this.mLipLeft; }
    public Optional<Vector3> getLipRight() { return this.mLipRight; }

    /**
     * Overwrites any earlier value. Only resetLeftEye clears the point again.
     */
    public void setLeftEye(Vector3 value) { this.mLeftEye = Optional.of(value); }

    /**
     * Package-private. Once reset, the point is omitted from serialize output.
     */
    void resetLeftEye() { this.mLeftEye = Optional.empty(); }
    public void setRightEye(Vector3 value) { this.mRightEye = Optional.of(value); }

    void resetRightEye() { this.mRightEye = Optional.empty(); }
    public void setNose(Vector3 value) { this.mNose = Optional.of(value); }

    void resetNose() { this.mNose = Optional.empty(); }
    public void setLipLeft(Vector3 value) { this.mLipLeft = Optional.of(value); }

    void resetLipLeft() { this.mLipLeft = Optional.empty(); }
    public void setLipRight(Vector3 value) { this.mLipRight = Optional.of(value); }

    void resetLipRight() { this.mLipRight = Optional.empty(); }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        // A missing point produces no key rather than a JSON null, so the output keeps only the
        // points that are present.
        if (this.getLeftEye().isPresent())
            jsonObj.put("leftEye", this.getLeftEye().get().serialize());
        if (this.getRightEye().isPresent())
            jsonObj.put("rightEye", this.getRightEye().get().serialize());
        if (this.getNose().isPresent())
            jsonObj.put("nose", this.getNose().get().serialize());
        if (this.getLipLeft().isPresent())
            jsonObj.put("lipLeft", this.getLipLeft().get().serialize());
        if (this.getLipRight().isPresent())
            jsonObj.put("lipRight", this.getLipRight().get().serialize());

        return jsonObj;
    }

    public static FacePoints3 deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FacePoints3 obj = new FacePoints3();

            // Each key is tested on its own, so any combination of the five points, including
            // none, gives a valid object, and unknown keys are ignored.
            if (jsonObj.has("leftEye"))
                obj.setLeftEye(Vector3.deserialize(jsonObj.getJSONObject("leftEye")));
            if (jsonObj.has("rightEye"))
                obj.setRightEye(Vector3.deserialize(jsonObj.getJSONObject("rightEye")));
            if (jsonObj.has("nose"))
                obj.setNose(Vector3.deserialize(jsonObj.getJSONObject("nose")));
            if (jsonObj.has("lipLeft"))
                obj.setLipLeft(Vector3.deserialize(jsonObj.getJSONObject("lipLeft")));
            if (jsonObj.has("lipRight"))
                obj.setLipRight(Vector3.deserialize(jsonObj.getJSONObject("lipRight")));

            return obj;
        }
        catch (Exception e)
        {
            // Wraps a failure from any point, for example a present key whose value is not an
            // object, with its cause.
            throw new DeserializationException("Failed to deserialize FacePoints3", e);
        }
    }

    public static FacePoints3[] deserializeArray(JSONArray jsonArr) throws DeserializationException
    {
        try
        {
            // One output entry per JSON element, in order. An empty input gives an empty array,
            // and one failing element aborts the whole call.
            FacePoints3[] facePointsArray = new FacePoints3[jsonArr.length()];
            for (int i = 0; i < facePointsArray.length; i++)
                facePointsArray[i] = FacePoints3.deserialize(jsonArr.getJSONObject(i));
            return facePointsArray;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

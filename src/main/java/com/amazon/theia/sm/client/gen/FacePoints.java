/*
 * Holds up to five named 2D face points (two eyes, the nose and two lip corners), each of which
 * may be absent, and maps them to and from a JSON object whose keys match the point names. Every
 * point starts as an empty Optional. The public setters wrap a Vector2 to make a point present,
 * and the package-private reset methods make it absent again. serialize writes a key only for
 * present points, and deserialize sets a point only when its key exists, so an empty JSON object
 * matches an instance with every point absent. Vector2 handles each point's own encoding.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector2;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Face landmarks as optional 2D points.
 */
public class FacePoints implements Serializable<JSONObject>
{
    /**
     * These fields are initialised inline rather than in a constructor, so every new instance,
     * including the one deserialize creates, starts with all points absent rather than null.
     */
    protected Optional<Vector2> mLeftEye = Optional.empty();
    protected Optional<Vector2> mRightEye = Optional.empty();
    protected Optional<Vector2> mNose = Optional.empty();
    protected Optional<Vector2> mLipLeft = Optional.empty();
    protected Optional<Vector2> mLipRight = Optional.empty();

    public Optional<Vector2> getLeftEye() { return this.mLeftEye; }
    public Optional<Vector2> getRightEye() { return this.mRightEye; }
    public Optional<Vector2> getNose() { return this.mNose; }
    public Optional<Vector2> getLipLeft() { return this.mLipLeft; }
    public Optional<Vector2> getLipRight() { return this.mLipRight; }

    /**
     * Replaces any earlier value. Only the matching reset method can make the point absent again.
     */
    public void setLeftEye(Vector2 value) { this.mLeftEye = Optional.of(value); }

    /**
     * Package-private. After this call the point is skipped by serialize.
     */
    void resetLeftEye() { this.mLeftEye = Optional.empty(); }
    public void setRightEye(Vector2 value) { this.mRightEye = Optional.of(value); }

    void resetRightEye() { this.mRightEye = Optional.empty(); }
    public void setNose(Vector2 value) { this.mNose = Optional.of(value); }

    void resetNose() { this.mNose = Optional.empty(); }
    public void setLipLeft(Vector2 value) { this.mLipLeft = Optional.of(value); }

    void resetLipLeft() { this.mLipLeft = Optional.empty(); }
    public void setLipRight(Vector2 value) { this.mLipRight = Optional.of(value); }

    void resetLipRight() { this.mLipRight = Optional.empty(); }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        // An absent point produces no key at all rather than a null value, so readers must check
        // for the key, as deserialize does.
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

    public static FacePoints deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FacePoints obj = new FacePoints();

            // Each key is checked on its own, so any subset of the five points is accepted,
            // including none. Keys other than these five are ignored.
            if (jsonObj.has("leftEye"))
                obj.setLeftEye(Vector2.deserialize(jsonObj.getJSONObject("leftEye")));
            if (jsonObj.has("rightEye"))
                obj.setRightEye(Vector2.deserialize(jsonObj.getJSONObject("rightEye")));
            if (jsonObj.has("nose"))
                obj.setNose(Vector2.deserialize(jsonObj.getJSONObject("nose")));
            if (jsonObj.has("lipLeft"))
                obj.setLipLeft(Vector2.deserialize(jsonObj.getJSONObject("lipLeft")));
            if (jsonObj.has("lipRight"))
                obj.setLipRight(Vector2.deserialize(jsonObj.getJSONObject("lipRight")));

            return obj;
        }
        catch (Exception e)
        {
            // Wraps a failure from any point, such as a present key whose value is not a JSON
            // object, together with the original cause.
            throw new DeserializationException("Failed to deserialize FacePoints", e);
        }
    }

    public static FacePoints[] deserializeArray(JSONArray jsonArr) throws DeserializationException
    {
        try
        {
            // The array length equals the JSON array length. An empty input gives an empty array,
            // and the first element that fails aborts the whole call.
            FacePoints[] facePointsArray = new FacePoints[jsonArr.length()];
            for (int i = 0; i < facePointsArray.length; i++)
                facePointsArray[i] = FacePoints.deserialize(jsonArr.getJSONObject(i));
            return facePointsArray;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

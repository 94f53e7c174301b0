/*
 * Holds one face's landmark points in two required coordinate spaces and one optional one, and
 * converts them to and from a JSON object. serialize passes cvCoord and motorCoord to
 * FacePoints.serialize every time and writes cropCoord only when it is present. deserialize
 * mirrors this: it requires the first two keys and reads cropCoord only if that key exists.
 * deserializeArray calls deserialize on each element in order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Face points given in up to 3 different coordinate spaces:
 *    cvCoord: coordinate space used by CV
 *    motorCoord: coordinate space used to control the motor
 *    cropCoord: optional, position of the face landmarks based on the cropped image.
 */
public class FaceLandmarks implements Serializable<JSONObject>
{
    protected FacePoints mCvCoord;
    protected FacePoints mMotorCoord;
    protected Optional<FacePoints> mCropCoord;

    /**
     * Only deserialize uses this constructor, and it fills the required fields afterwards through
     * the package-private setters. cropCoord starts empty so that JSON without that key gives an
     * absent value rather than null.
     */
    protected FaceLandmarks()
    {
        mCropCoord = Optional.empty();
    }

    public FaceLandmarks(FacePoints cvCoord, FacePoints motorCoord)
    {
        mCvCoord = cvCoord;
        mMotorCoord = motorCoord;
        mCropCoord = Optional.empty();
    }

    public FacePoints getCvCoord() { return this.mCvCoord; }
    public FacePoints getMotorCoord() { return this.mMotorCoord; }
    public Optional<FacePoints> getCropCoord() { return this.mCropCoord; }

    void setCvCoord(FacePoints value) { this.mCvCoord = value; }
    void setMotorCoord(FacePoints value) { this.mMotorCoord = value; }
    public void setCropCoord(FacePoints value) { this.mCropCoord = Optional.of(value); }

    /**
     * Package-private counterpart of setCropCoord that makes the crop points absent again, so the
     * next serialize leaves out the cropCoord key.
     */
    void resetCropCoord() { this.mCropCoord = Optional.empty(); }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        // Both required fields must be set before serialize is called, because the getter results
        // are dereferenced directly.
        jsonObj.put("cvCoord", this.getCvCoord().serialize());
        jsonObj.put("motorCoord", this.getMotorCoord().serialize());
        if (this.getCropCoord().isPresent())
            jsonObj.put("cropCoord", this.getCropCoord().get().serialize());

        return jsonObj;
    }

    public static FaceLandmarks deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FaceLandmarks obj = new FaceLandmarks();

            obj.setCvCoord(FacePoints.deserialize(jsonObj.getJSONObject("cvCoord")));
            obj.setMotorCoord(FacePoints.deserialize(jsonObj.getJSONObject("motorCoord")));
            if (jsonObj.has("cropCoord"))
                obj.setCropCoord(FacePoints.deserialize(jsonObj.getJSONObject("cropCoord")));

            return obj;
        }
        catch (Exception e)
        {
            // Any failure, such as a missing required key or a value that getJSONObject rejects,
            // is wrapped with its cause, so callers handle one checked exception type.
            throw new DeserializationException("Failed to deserialize FaceLandmarks", e);
        }
    }

    public static FaceLandmarks[] deserializeArray(JSONArray jsonArr) throws DeserializationException
    {
        try
        {
            // The result has one entry per JSON element, in the same order. An empty array gives
            // an empty result, and one bad element aborts the whole call.
            FaceLandmarks[] faceLandmarksArray = new FaceLandmarks[jsonArr.length()];
            for (int i = 0; i < faceLandmarksArray.length; i++)
                faceLandmarksArray[i] = FaceLandmarks.deserialize(jsonArr.getJSONObject(i));
            return faceLandmarksArray;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

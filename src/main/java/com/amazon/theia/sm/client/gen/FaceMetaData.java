/*
 * Bundles the data for one detected face (a time value, its angles, its landmarks and a distance)
 * and converts it to and from a JSON object. The nested parts are handed to FaceAngles and
 * FaceLandmarks, while time and distance are written and read as plain numbers. All four keys are
 * required in both directions, and none is optional.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Complete meta data associate with a detected face.
 */
public class FaceMetaData implements Serializable<JSONObject>
{
    protected Integer mTime;
    protected FaceAngles mFaceAngles;
    protected FaceLandmarks mFaceLandmarks;
    protected Float mFaceDistance;

    /**
     * Leaves every field null. Only deserialize uses it, and deserialize sets all four fields
     * before returning the object.
     */
    protected FaceMetaData() {}

    public FaceMetaData(Integer time, FaceAngles faceAngles, FaceLandmarks faceLandmarks, Float faceDistance)
    {
        mTime = time;
        mFaceAngles = faceAngles;
        mFaceLandmarks = faceLandmarks;
        mFaceDistance = faceDistance;
    }

    public Integer getTime() { return this.mTime; }
    public FaceAngles getFaceAngles() { return this.mFaceAngles; }
    public FaceLandmarks getFaceLandmarks() { return this.mFaceLandmarks; }
    public Float getFaceDistance() { return this.mFaceDistance; }

    void setTime(Integer value) { this.mTime = value; }
    void setFaceAngles(FaceAngles value) { this.mFaceAngles = value; }
    void setFaceLandmarks(FaceLandmarks value) { this.mFaceLandmarks = value; }
    void setFaceDistance(Float value) { this.mFaceDistance = value; }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        // time and faceDistance are put in as boxed values. The two nested objects are serialized
        // by their own classes, so they must not be null here.
        jsonObj.put("time", this.getTime());
        jsonObj.put("faceAngles", this.getFaceAngles().serialize());
        jsonObj.put("faceLandmarks", this.getFaceLandmarks().serialize());
        jsonObj.put("faceDistance", this.getFaceDistance());

        return jsonObj;
    }

    public static FaceMetaData deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FaceMetaData obj = new FaceMetaData();

            // A missing or non-numeric time makes getInt throw JSONException, which the catch
            // below wraps.
            obj.setTime(jsonObj.getInt("time"));
            obj.setFaceAngles(FaceAngles.deserialize(jsonObj.getJSONObject("faceAngles")));
            obj.setFaceLandmarks(FaceLandmarks.deserialize(jsonObj.getJSONObject("faceLandmarks")));
            // The JSON number is read as a double and narrowed to float, so extra precision is
            // lost; for example, 1.23456789 is stored as about 1.2345679.
            obj.setFaceDistance((float) jsonObj.getDouble("faceDistance"));

            return obj;
        }
        catch (Exception e)
        {
            // The cause is kept, so a failure deep inside FaceLandmarks or FaceAngles stays
            // visible in the chain.
            throw new DeserializationException("Failed to deserialize FaceMetaData", e);
        }
    }

    public static FaceMetaData[] deserializeArray(JSONArray jsonArr) throws DeserializationException
    {
        try
        {
            // One entry per JSON element, in the same order. Any element that fails aborts the
            // whole array.
            FaceMetaData[] faceMetaDataArray = new FaceMetaData[jsonArr.length()];
            for (int i = 0; i < faceMetaDataArray.length; i++)
                faceMetaDataArray[i] = FaceMetaData.deserialize(jsonArr.getJSONObject(i));
            return faceMetaDataArray;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

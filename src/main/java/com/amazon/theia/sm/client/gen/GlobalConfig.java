package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds ten fixed configuration values with no validation between them. Every field is required
 * when reading from JSON, so a partial object fails as a whole.
 */
public class GlobalConfig implements Serializable<JSONObject> {

    /**
     * Computer vision coordinate width
     */
    protected Integer mCvCoordWidth;

    /**
     * Computer vision coordinate height
     */
    protected Integer mCvCoordHeight;

    /**
     * Camera width
     */
    protected Integer mCameraWidth;

    /**
     * Camera height
     */
    protected Integer mCameraHeight;

    /**
     * Horizontal field of view
     */
    protected Float mHorizontalFov;

    /**
     * Vertical field of view
     */
    protected Float mVerticalFov;

    /**
     * Aspect ratio
     */
    protected Float mAspectRatio;

    /**
     * Minimum angular position
     */
    protected Float mMinAngle;

    /**
     * Maximum angular position
     */
    protected Float mMaxAngle;

    /**
     * Entity radius
     */
    protected Float mEntityRadius;

    /**
     * Constructor for deserialization
     */
    protected GlobalConfig() {
    }

    /**
     * Creates a new GlobalConfig
     * @param cvCoordWidth Computer vision coordinate width
     * @param cvCoordHeight Computer vision coordinate height
     * @param cameraWidth Camera width
     * @param cameraHeight Camera height
     * @param horizontalFov Horizontal field of view
     * @param verticalFov Vertical field of view
     * @param aspectRatio Aspect ratio
     * @param minAngle Minimum angular position
     * @param maxAngle Maximum angular position
     * @param entityRadius Entity radius
     */
    public GlobalConfig(Integer cvCoordWidth, Integer cvCoordHeight,
                           Integer cameraWidth, Integer cameraHeight,
                           Float horizontalFov, Float verticalFov,
                           Float aspectRatio, Float minAngle,
                           Float maxAngle, Float entityRadius)
    {
        // Arguments are stored as given, nulls included. A null field is dropped from serialize
        // output, and that output then fails deserialize.
        this.mCvCoordWidth = cvCoordWidth;
        this.mCvCoordHeight = cvCoordHeight;
        this.mCameraWidth = cameraWidth;
        this.mCameraHeight = cameraHeight;
        this.mHorizontalFov = horizontalFov;
        this.mVerticalFov = verticalFov;
        this.mAspectRatio = aspectRatio;
        this.mMinAngle = minAngle;
        this.mMaxAngle = maxAngle;
        this.mEntityRadius = entityRadius;
    }

    /**
     * @return Computer vision coordinate width
     */
    public Integer getCvCoordWidth() {
        return this.mCvCoordWidth;
    }

    /**
     * @return Computer vision coordinate height
     */
    public Integer getCvCoordHeight() {
        return this.mCvCoordHeight;
    }

    /**
     * @return Camera width
     */
    public Integer getCameraWidth() {
        return this.mCameraWidth;
    }

    /**
     * @return Camera height
     */
    public Integer getCameraHeight() {
        return this.mCameraHeight;
    }

    /**
     * @return Horizontal field of view
     */
    public Float getHorizontalFov() {
        return this.mHorizontalFov;
    }

    /**
     * @return Vertical field of view
     */
    public Float getVerticalFov() {
        return this.mVerticalFov;
    }

    /**
     * @return Aspect ratio
     */
    public Float getAspectRatio() {
        return this.mAspectRatio;
    }

    /**
     * @return Minimum angular position
     */
    public Float getMinAngle() {
        return this.mMinAngle;
    }

    /**
     * @return Maximum angular position
     */
    public Float getMaxAngle() {
        return this.mMaxAngle;
    }

    /**
     * @return Entity radius
     */
    public Float getEntityRadius() {
        return this.mEntityRadius;
    }

    /**
     * Sets Computer vision coordinate width
     * @param cvCoordWidth Computer vision coordinate width
     */
    void setCvCoordWidth(Integer cvCoordWidth) {
        this.mCvCoordWidth = cvCoordWidth;
    }

    /**
     * Sets Computer vision coordinate height
     * @param cvCoordHeight Computer vision coordinate height
     */
    void setCvCoordHeight(Integer cvCoordHeight) {
        this.mCvCoordHeight = cvCoordHeight;
    }

    /**
     * Sets Camera width
     * @param cameraWidth Camera width
     */
    void setCameraWidth(Integer cameraWidth) {
        this.mCameraWidth = cameraWidth;
    }

    /**
     * Sets Camera height
     * @param cameraHeight Camera height
     */
    void setCameraHeight(Integer cameraHeight) {
        this.mCameraHeight = cameraHeight;
    }

    /**
     * Sets Horizontal field of view
     * @param horizontalFov Horizontal field of view
     */
    void setHorizontalFov(Float horizontalFov) {
        this.mHorizontalFov = horizontalFov;
    }

    /**
     * Sets Vertical field of view
     * @param verticalFov Vertical field of view
     */
    void setVerticalFov(Float verticalFov) {
        this.mVerticalFov = verticalFov;
    }

    /**
     * Sets Aspect ratio
     * @param aspectRatio Aspect ratio
     */
    void setAspectRatio(Float aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    /**
     * Sets Minimum angular position
     * @param minAngle Minimum angular position
     */
    void setMinAngle(Float minAngle) {
        this.mMinAngle = minAngle;
    }

    /**
     * Sets Maximum angular position
     * @param maxAngle Maximum angular position
     */
    void setMaxAngle(Float maxAngle) {
        this.mMaxAngle = maxAngle;
    }

    /**
     * Sets Entity radius
     * @param entityRadius Entity radius
     */
    void setEntityRadius(Float entityRadius) {
        this.mEntityRadius = entityRadius;
    }

    /**
     * Converts this object to JSON
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so every field must be non-null for this
        // output to deserialize again.
        object.put("cvCoordWidth", this.getCvCoordWidth());
        object.put("cvCoordHeight", this.getCvCoordHeight());
        object.put("cameraWidth", this.getCameraWidth());
        object.put("cameraHeight", this.getCameraHeight());
        // org.json rejects NaN and infinite numbers with a JSONException, so a non-finite float
        // here makes serialize throw.
        object.put("horizontalFov", this.getHorizontalFov());
        object.put("verticalFov", this.getVerticalFov());
        object.put("aspectRatio", this.getAspectRatio());
        object.put("minAngle", this.getMinAngle());
        object.put("maxAngle", this.getMaxAngle());
        object.put("entityRadius", this.getEntityRadius());
        return object;
    }

    /**
     * Converts from JSON to an instance of this class
     * @param obj The JSON object to convert from
     * @return An instance of this class
     */
    public static GlobalConfig deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            // The no-argument constructor leaves every field null. The assignments below must all
            // succeed before the instance is returned.
            GlobalConfig val = new GlobalConfig();
            // getInt truncates a fractional number: 640.7 reads as 640. A number outside int range
            // wraps, so 2147483648 reads as -2147483648.
            val.mCvCoordWidth = obj.getInt("cvCoordWidth");
            val.mCvCoordHeight = obj.getInt("cvCoordHeight");
            val.mCameraWidth = obj.getInt("cameraWidth");
            val.mCameraHeight = obj.getInt("cameraHeight");
            // Narrowing double to float loses precision. A value beyond float range becomes
            // infinite: 1e39 reads as Infinity, and serialize then throws on it.
            val.mHorizontalFov = (float)obj.getDouble("horizontalFov");
            val.mVerticalFov = (float)obj.getDouble("verticalFov");
            val.mAspectRatio = (float)obj.getDouble("aspectRatio");
            val.mMinAngle = (float)obj.getDouble("minAngle");
            val.mMaxAngle = (float)obj.getDouble("maxAngle");
            val.mEntityRadius = (float)obj.getDouble("entityRadius");
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize GlobalConfig", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static GlobalConfig[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            // The result has the same length as the input, so an empty array gives an empty
            // result.
            GlobalConfig[] val = new GlobalConfig[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // getJSONObject throws if an element is not an object. A failure at any index
                // discards the whole array, and the inner DeserializationException is wrapped
                // again.
                val[i] = GlobalConfig.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Holds three float angles, roll, pitch and yaw, and converts them to and from a JSONObject under
 * matching keys. All three are required: the public constructor sets them together, and
 * deserialize fills each one on an object from the protected constructor before returning.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceAngles implements Serializable<JSONObject> {

    protected Float mRoll;
    protected Float mPitch;
    protected Float mYaw;

    protected FaceAngles() {
    }

    public FaceAngles(Float roll, Float pitch, Float yaw) {
        mRoll = roll;
        mPitch = pitch;
        mYaw = yaw;
    }

    public Float getRoll() {
        return mRoll;
    }

    public Float getPitch() {
        return mPitch;
    }

    public Float getYaw() {
        return mYaw;
    }

    void setRoll(Float roll) {
        mRoll = roll;
    }

    void setPitch(Float pitch) {
        mPitch = pitch;
    }

    void setYaw(Float yaw) {
        mYaw = yaw;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject json = new JSONObject();
        // Fields are written as they are, with no presence check, unlike the optional parts of the
        // other generated types.
        json.put("roll", getRoll());
        json.put("pitch", getPitch());
        json.put("yaw", getYaw());
        return json;
    }

    public static FaceAngles deserialize(final JSONObject json) throws DeserializationException {
        try {
            final FaceAngles ret = new FaceAngles();
            // Values are read as double and cast to float. getDouble throws on a missing or
            // non-numeric key, and the catch wraps that as DeserializationException with the cause
            // kept.
            ret.mRoll = (float) json.getDouble("roll");
            ret.mPitch = (float) json.getDouble("pitch");
            ret.mYaw = (float) json.getDouble("yaw");
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FaceAngles", e);
        }
    }

    public static FaceAngles[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            FaceAngles[] ret = new FaceAngles[size];
            // Each element must be a JSON object. The first failure aborts the loop and the whole
            // array fails, so no partial result is returned.
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Stores three floats and converts them to and from a JSON object with x, y and z keys. The
 * private constructor lets deserialize fill the fields straight after parsing. There are no
 * setters, so a vector keeps its values once it is built. Ray3 and CameraBox nest this format
 * inside their own JSON.
 */
package com.amazon.theia.sm.client.math;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vector3 implements Serializable<JSONObject> {
    private float mX;
    private float mY;
    private float mZ;

    private Vector3() {}

    public Vector3(float x, float y, float z) {
        this();
        mX = x;
        mY = y;
        mZ = z;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("x", getX());
        ret.put("y", getY());
        ret.put("z", getZ());
        return ret;
    }

    /**
     * Each coordinate is read as a double and narrowed to float, so precision beyond float is
     * lost. A missing or non-numeric x, y or z throws and is wrapped with its cause.
     */
    public static Vector3 deserialize(JSONObject json) throws DeserializationException {
        try {
            Vector3 ret = new Vector3();
            ret.mX = (float) json.getDouble("x");
            ret.mY = (float) json.getDouble("y");
            ret.mZ = (float) json.getDouble("z");
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize", ex);
        }
    }

    /**
     * An empty array yields a zero-length array; a single bad element fails the whole call, and
     * the cause is kept.
     */
    public static Vector3[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int len = json.length();
            Vector3[] vec3s = new Vector3[len];
            for (int i = 0; i < len; ++i) {
                vec3s[i] = deserialize(json.getJSONObject(i));
            }
            return vec3s;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

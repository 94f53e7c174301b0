/*
 * Represents a 3D ray as an origin and a direction, both Vector3, and converts it to and from a
 * JSON object with origin and direction keys. serialize and deserialize both leave the coordinates
 * to Vector3. deserializeArray repeats deserialize for each element of a JSON array and wraps any
 * failure together with its cause.
 */
package com.amazon.theia.sm.client.math;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ray3 implements Serializable<JSONObject> {
    private Vector3 mOrigin;
    private Vector3 mDirection;

    private Ray3() {}

    public Ray3(Vector3 o, Vector3 d) {
        this();
        mOrigin = o;
        mDirection = d;
    }

    public Vector3 getOrigin() {
        return mOrigin;
    }

    public Vector3 getDirection() {
        return mDirection;
    }

    /**
     * Throws NullPointerException if either vector is null, since the public constructor accepts
     * nulls.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("origin", mOrigin.serialize());
        ret.put("direction", mDirection.serialize());
        return ret;
    }

    /**
     * Both keys must map to JSON objects. Failures from getJSONObject or Vector3.deserialize are
     * wrapped again here, and the cause is kept.
     */
    public static Ray3 deserialize(JSONObject json) throws DeserializationException {
        try {
            Ray3 ret = new Ray3();
            ret.mOrigin = Vector3.deserialize(json.getJSONObject("origin"));
            ret.mDirection = Vector3.deserialize(json.getJSONObject("direction"));
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize", ex);
        }
    }

    /**
     * An empty array returns a zero-length array, and any bad element aborts the whole array.
     */
    public static Ray3[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int len = json.length();
            Ray3[] rays = new Ray3[len];
            for (int i = 0; i < len; ++i) {
                rays[i] = deserialize(json.getJSONObject(i));
            }
            return rays;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

/*
 * Stores a pair of floats and converts them to and from a JSON object with x and y keys. The
 * private constructor lets deserialize fill the fields straight after parsing. There are no
 * setters, so a vector keeps its values once it is built.
 */
package com.amazon.theia.sm.client.math;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vector2 implements Serializable<JSONObject> {
    private float mX;
    private float mY;

    private Vector2() {}

    public Vector2(float x, float y) {
        this();
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("x", getX());
        ret.put("y", getY());
        return ret;
    }

    /**
     * Each coordinate is read as a double and narrowed to float, so an input of 0.1 comes back as
     * the nearest float rather than exactly 0.1. A missing or non-numeric key throws and is
     * wrapped with its cause.
     */
    public static Vector2 deserialize(JSONObject json) throws DeserializationException {
        try {
            Vector2 ret = new Vector2();
            ret.mX = (float) json.getDouble("x");
            ret.mY = (float) json.getDouble("y");
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize", ex);
        }
    }

    /**
     * An empty array yields a zero-length array; a single bad element fails the whole call.
     */
    public static Vector2[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int len = json.length();
            Vector2[] vec2s = new Vector2[len];
            for (int i = 0; i < len; ++i) {
                vec2s[i] = deserialize(json.getJSONObject(i));
            }
            return vec2s;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

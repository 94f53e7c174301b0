/*
 * Holds the four float edges of a rectangle and converts them to and from a JSON object keyed top,
 * left, bottom and right. serialize writes those keys. deserialize reads the same keys back into a
 * blank instance made by the private constructor. deserializeArray repeats deserialize for each
 * element of a JSON array. Any parse failure is wrapped in a DeserializationException that keeps
 * the original cause.
 */
package com.amazon.theia.sm.client.math;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Box implements Serializable<JSONObject> {
    private float mTop;
    private float mLeft;
    private float mBottom;
    private float mRight;

    /**
     * Used only by deserialize, which assigns the fields right after it; the public constructor
     * calls it too, so it must stay free of side effects.
     */
    private Box() {}

    public Box(float top, float left, float bottom, float right) {
        this();
        mTop = top;
        mLeft = left;
        mBottom = bottom;
        mRight = right;
    }

    public float getTop() {
        return mTop;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getRight() {
        return mRight;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("top", getTop());
        ret.put("left", getLeft());
        ret.put("bottom", getBottom());
        ret.put("right", getRight());
        return ret;
    }

    public static Box deserialize(JSONObject json) throws DeserializationException {
        try {
            Box ret = new Box();
            // A missing or non-numeric key throws here and is caught below; the double is narrowed
            // to float, so precision beyond float is dropped.
            ret.mTop = (float) json.getDouble("top");
            ret.mLeft = (float) json.getDouble("left");
            ret.mBottom = (float) json.getDouble("bottom");
            ret.mRight = (float) json.getDouble("right");
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize", ex);
        }
    }

    /**
     * An empty array yields a zero-length array. A failure at any element discards the partly
     * filled array. That failure may come from getJSONObject or from deserialize, and it is
     * wrapped again here with its cause kept.
     */
    public static Box[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int len = json.length();
            Box[] boxes = new Box[len];
            for (int i = 0; i < len; ++i) {
                boxes[i] = deserialize(json.getJSONObject(i));
            }
            return boxes;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

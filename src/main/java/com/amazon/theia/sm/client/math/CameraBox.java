/*
 * Groups five Vector3 points, an origin and four corners named tl, tr, bl and br, and converts
 * them to and from nested JSON objects. serialize hands each point to Vector3.serialize under its
 * own key. deserialize rebuilds each point from the matching sub-object with Vector3.deserialize,
 * so Vector3 alone decides the coordinate format. deserializeArray maps a JSON array one element
 * at a time.
 */
package com.amazon.theia.sm.client.math;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraBox implements Serializable<JSONObject> {
    private Vector3 mOrigin;
    private Vector3 mTl;
    private Vector3 mTr;
    private Vector3 mBl;
    private Vector3 mBr;


    private CameraBox() {}

    public CameraBox(Vector3 o, Vector3 tl, Vector3 tr, Vector3 bl, Vector3 br) {
        this();
        mOrigin = o;
        mTl = tl;
        mTr = tr;
        mBl = bl;
        mBr = br;
    }

    /**
     * All five fields must be non-null, or this throws NullPointerException; the public
     * constructor does not check its arguments.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("origin", mOrigin.serialize());
        ret.put("tl", mTl.serialize());
        ret.put("tr", mTr.serialize());
        ret.put("bl", mBl.serialize());
        ret.put("br", mBr.serialize());
        return ret;
    }

    /**
     * All five keys must hold objects. A missing key or a failing Vector3 becomes one
     * DeserializationException, with the cause attached.
     */
    public static CameraBox deserialize(JSONObject json) throws DeserializationException {
        try {
            CameraBox ret = new CameraBox();
            ret.mOrigin = Vector3.deserialize(json.getJSONObject("origin"));
            ret.mTl = Vector3.deserialize(json.getJSONObject("tl"));
            ret.mTr = Vector3.deserialize(json.getJSONObject("tr"));
            ret.mBl = Vector3.deserialize(json.getJSONObject("bl"));
            ret.mBr = Vector3.deserialize(json.getJSONObject("br"));
            return ret;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize", ex);
        }
    }

    /**
     * An empty array gives a zero-length result, and one bad element fails the whole call.
     */
    public static CameraBox[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int len = json.length();
            CameraBox[] cameraBoxes = new CameraBox[len];
            for (int i = 0; i < len; ++i) {
                cameraBoxes[i] = deserialize(json.getJSONObject(i));
            }
            return cameraBoxes;
        } catch (Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

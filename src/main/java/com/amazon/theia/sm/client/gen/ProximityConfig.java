package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters for configuration proximity data
 */
public class ProximityConfig implements Serializable<JSONObject> {
    /**
     * All four values are required. They are stored as given, with no range or order checks among
     * close, middling, far and padding.
     */
    protected Float mClose;
    protected Float mMiddling;
    protected Float mFar;
    protected Float mPadding;

    /**
     * Used only by deserialize, which sets every field before returning.
     */
    protected ProximityConfig() {
    }

    public ProximityConfig(Float close, Float middling, Float far, Float padding) {
        this.mClose = close;
        this.mMiddling = middling;
        this.mFar = far;
        this.mPadding = padding;
    }

    // Getters

    /**
     * The upper bound around the configured position for a person to be considered close.
     */
    public Float getClose() {
        return mClose;
    }

    /**
     * The upper bound around the configured position for a person to be considered middle distance.
     */
    public Float getMiddling() {
        return mMiddling;
    }

    /**
     * The upper bound around the configured position for a person to be considered far.
     */
    public Float getFar() {
        return mFar;
    }

    /**
     * The padding necessary around the configured position for a person to be considered unknown.
     */
    public Float getPadding() {
        return mPadding;
    }

    // Setters


    void setClose(Float v) { this.mClose = v; }
    void setMiddling(Float v) { this.mMiddling = v; }
    void setFar(Float v) { this.mFar = v; }
    void setPadding(Float v) { this.mPadding = v; }

    // Serialization

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        // A null field removes its key, since JSONObject.put drops null values, and deserialize
        // then rejects the object.
        json.put("close", this.getClose());
        json.put("middling", this.getMiddling());
        json.put("far", this.getFar());
        json.put("padding", this.getPadding());
        return json;
    }

    public static ProximityConfig deserialize(JSONObject json) throws DeserializationException {
        try {
            ProximityConfig result = new ProximityConfig();
            // Numbers are read as doubles and narrowed, so 1.23456789 becomes about 1.2345679f. An
            // integer such as 2 in the JSON is accepted and becomes 2.0f.
            result.mClose = (float) json.getDouble("close");
            result.mMiddling = (float) json.getDouble("middling");
            result.mFar = (float) json.getDouble("far");
            result.mPadding = (float) json.getDouble("padding");
            return result;
        } catch (Exception e) {
            // A missing key or a non-numeric value fails the whole call.
            throw new DeserializationException("Failed to deserialize ProximityConfig", e);
        }
    }

    public static ProximityConfig[] deserializeArray(JSONArray arr) throws DeserializationException {
        try {
            // An empty array gives a zero-length result. Any bad element fails the whole array.
            final int n = arr.length();
            final ProximityConfig[] result = new ProximityConfig[n];
            for (int i = 0; i < n; ++i) {
                result[i] = deserialize(arr.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the accelerations by which the camera is moving.
 */
public class FrameAccels implements Serializable<JSONObject> {

    public Optional<Float> getPan() {
        return mPan;
    }
    public Optional<Float> getTilt() {
        return mTilt;
    }
    public Optional<Float> getZoom() {
        return mZoom;
    }
    public void setPan(Float value) {
        mPan = Optional.of(value);
    }
    /**
     * Reset is package-private, so outside callers can set an axis but cannot clear it.
     */
    void resetPan() {
        mPan = Optional.empty();
    }
    public void setTilt(Float value) {
        mTilt = Optional.of(value);
    }
    void resetTilt() {
        mTilt = Optional.empty();
    }
    public void setZoom(Float value) {
        mZoom = Optional.of(value);
    }
    void resetZoom() {
        mZoom = Optional.empty();
    }
    /**
     * Serializes FrameAccels to its serialized value
     *
     * @return The value of FrameAccels as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        if (getPan().isPresent()) {
            // JSONObject rejects NaN and infinite numbers, so such a value makes serialize throw
            // JSONException.
            obj.put("pan", getPan().get()); // no serialization needed
        }
        if (getTilt().isPresent()) {
            obj.put("tilt", getTilt().get()); // no serialization needed
        }
        if (getZoom().isPresent()) {
            obj.put("zoom", getZoom().get()); // no serialization needed
        }
        return obj;
    }

    /**
     * Deserializes a serialized FrameAccels to a FrameAccels object.
     *
     * @param value A serialized FrameAccels value.
     * @return The deserialized FrameAccels object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameAccels object.
     */
    public static FrameAccels deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameAccels obj = new FrameAccels();
            if (value.has("pan")) {
                // has is true for a key holding JSON null, and getDouble then throws, failing the
                // whole object. The cast drops double precision: 0.1 reads back as the nearest
                // float, about 0.10000000149.
                obj.setPan((float) value.getDouble("pan")); // no deserialization needed
            }
            if (value.has("tilt")) {
                obj.setTilt((float) value.getDouble("tilt")); // no deserialization needed
            }
            if (value.has("zoom")) {
                obj.setZoom((float) value.getDouble("zoom")); // no deserialization needed
            }
            return obj;

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameAccels", e);
        }
    }
    /**
     * Deserializes a serialized FrameAccels array object to an FrameAccels array.
     *
     * @param values A serialized FrameAccels array object to be deserialized to an FrameAccels array.
     * @return An array of FrameAccels objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameAccels objects.
     */
    public static FrameAccels[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameAccels[] output = new FrameAccels[len];

            // An element that is not a JSON object, or that fails to parse, aborts the whole
            // array.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameAccels.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * Each axis starts empty. An empty axis is left out of the JSON instead of being written as
     * null, so absence survives a round trip.
     */
    protected Optional<Float> mPan = Optional.empty();
    protected Optional<Float> mTilt = Optional.empty();
    protected Optional<Float> mZoom = Optional.empty();
}

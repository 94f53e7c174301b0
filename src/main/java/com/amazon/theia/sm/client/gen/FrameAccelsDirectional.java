package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes directional accelerations by which the camera is moving.
 */
public class FrameAccelsDirectional implements Serializable<JSONObject> {

    public Optional<Float> getPan() {
        return mPan;
    }
    public Optional<Float> getTilt() {
        return mTilt;
    }
    public Optional<Float> getZoomIn() {
        return mZoomIn;
    }
    public Optional<Float> getZoomOut() {
        return mZoomOut;
    }
    public void setPan(Float value) {
        mPan = Optional.of(value);
    }
    /**
     * Resets are package-private. Public callers can only set components, never clear them.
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
    public void setZoomIn(Float value) {
        mZoomIn = Optional.of(value);
    }
    void resetZoomIn() {
        mZoomIn = Optional.empty();
    }
    public void setZoomOut(Float value) {
        mZoomOut = Optional.of(value);
    }
    void resetZoomOut() {
        mZoomOut = Optional.empty();
    }
    /**
     * Serializes FrameAccelsDirectional to its serialized value
     *
     * @return The value of FrameAccelsDirectional as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        if (getPan().isPresent()) {
            // A NaN or infinite value is rejected by JSONObject and surfaces as JSONException from
            // serialize.
            obj.put("pan", getPan().get()); // no serialization needed
        }
        if (getTilt().isPresent()) {
            obj.put("tilt", getTilt().get()); // no serialization needed
        }
        if (getZoomIn().isPresent()) {
            obj.put("zoomIn", getZoomIn().get()); // no serialization needed
        }
        if (getZoomOut().isPresent()) {
            obj.put("zoomOut", getZoomOut().get()); // no serialization needed
        }
        return obj;
    }

    /**
     * Deserializes a serialized FrameAccelsDirectional to a FrameAccelsDirectional object.
     *
     * @param value A serialized FrameAccelsDirectional value.
     * @return The deserialized FrameAccelsDirectional object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameAccelsDirectional object.
     */
    public static FrameAccelsDirectional deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameAccelsDirectional obj = new FrameAccelsDirectional();
            if (value.has("pan")) {
                // A key present with JSON null passes has but fails getDouble, and that fails the
                // whole object. Narrowing to float loses precision; 0.1 comes back as roughly
                // 0.10000000149.
                obj.setPan((float) value.getDouble("pan")); // no deserialization needed
            }
            if (value.has("tilt")) {
                obj.setTilt((float) value.getDouble("tilt")); // no deserialization needed
            }
            if (value.has("zoomIn")) {
                // zoomIn and zoomOut are read independently, so either may be present without the
                // other.
                obj.setZoomIn((float) value.getDouble("zoomIn")); // no deserialization needed
            }
            if (value.has("zoomOut")) {
                obj.setZoomOut((float) value.getDouble("zoomOut")); // no deserialization needed
            }
            return obj;

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameAccelsDirectional", e);
        }
    }
    /**
     * Deserializes a serialized FrameAccelsDirectional array object to an FrameAccelsDirectional array.
     *
     * @param values A serialized FrameAccelsDirectional array object to be deserialized to an FrameAccelsDirectional array.
     * @return An array of FrameAccelsDirectional objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameAccelsDirectional objects.
     */
    public static FrameAccelsDirectional[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameAccelsDirectional[] output = new FrameAccelsDirectional[len];

            // A single non-object or unparsable element fails the entire array.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameAccelsDirectional.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * Each component starts empty and is omitted from the JSON while empty. Zoom is split into
     * separate "zoomIn" and "zoomOut" keys, so a payload carrying a plain "zoom" key is ignored
     * here.
     */
    protected Optional<Float> mPan = Optional.empty();
    protected Optional<Float> mTilt = Optional.empty();
    protected Optional<Float> mZoomIn = Optional.empty();
    protected Optional<Float> mZoomOut = Optional.empty();
}

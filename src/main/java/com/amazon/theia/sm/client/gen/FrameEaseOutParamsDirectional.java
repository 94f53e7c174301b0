package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the time/distance parameters for the ease-out curve of the directional follow algorithm.
 */
public class FrameEaseOutParamsDirectional implements Serializable<JSONObject> {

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
     * Package-private. Outside callers cannot return a component to empty once it is set.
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
     * Serializes FrameEaseOutParamsDirectional to its serialized value
     *
     * @return The value of FrameEaseOutParamsDirectional as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        if (getPan().isPresent()) {
            // JSONObject does not accept NaN or infinite numbers, so such a value makes serialize
            // throw JSONException.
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
     * Deserializes a serialized FrameEaseOutParamsDirectional to a FrameEaseOutParamsDirectional object.
     *
     * @param value A serialized FrameEaseOutParamsDirectional value.
     * @return The deserialized FrameEaseOutParamsDirectional object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameEaseOutParamsDirectional object.
     */
    public static FrameEaseOutParamsDirectional deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameEaseOutParamsDirectional obj = new FrameEaseOutParamsDirectional();
            if (value.has("pan")) {
                // has returns true for a JSON null value, which getDouble then rejects, failing
                // the whole object. The float cast loses precision, for example 0.1 becomes about
                // 0.10000000149.
                obj.setPan((float) value.getDouble("pan")); // no deserialization needed
            }
            if (value.has("tilt")) {
                obj.setTilt((float) value.getDouble("tilt")); // no deserialization needed
            }
            if (value.has("zoomIn")) {
                // zoomIn and zoomOut are independent keys; either may appear alone.
                obj.setZoomIn((float) value.getDouble("zoomIn")); // no deserialization needed
            }
            if (value.has("zoomOut")) {
                obj.setZoomOut((float) value.getDouble("zoomOut")); // no deserialization needed
            }
            return obj;

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameEaseOutParamsDirectional", e);
        }
    }
    /**
     * Deserializes a serialized FrameEaseOutParamsDirectional array object to an FrameEaseOutParamsDirectional array.
     *
     * @param values A serialized FrameEaseOutParamsDirectional array object to be deserialized to an FrameEaseOutParamsDirectional array.
     * @return An array of FrameEaseOutParamsDirectional objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameEaseOutParamsDirectional objects.
     */
    public static FrameEaseOutParamsDirectional[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameEaseOutParamsDirectional[] output = new FrameEaseOutParamsDirectional[len];

            // A single element that is not an object or fails to parse fails the whole array.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameEaseOutParamsDirectional.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * Every component starts empty and is skipped by serialize while empty. Zoom uses separate
     * "zoomIn" and "zoomOut" keys, so a plain "zoom" key in the input is ignored.
     */
    protected Optional<Float> mPan = Optional.empty();
    protected Optional<Float> mTilt = Optional.empty();
    protected Optional<Float> mZoomIn = Optional.empty();
    protected Optional<Float> mZoomOut = Optional.empty();
}

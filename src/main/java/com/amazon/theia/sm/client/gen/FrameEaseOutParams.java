package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the time/distance parameters for the ease-out curve of the follow algorithm.
 */
public class FrameEaseOutParams implements Serializable<JSONObject> {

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
     * Clearing is package-private. Code outside this package can set a parameter but not remove
     * it.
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
     * Serializes FrameEaseOutParams to its serialized value
     *
     * @return The value of FrameEaseOutParams as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        if (getPan().isPresent()) {
            // JSONObject refuses NaN and infinite numbers, so serialize throws JSONException for
            // them.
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
     * Deserializes a serialized FrameEaseOutParams to a FrameEaseOutParams object.
     *
     * @param value A serialized FrameEaseOutParams value.
     * @return The deserialized FrameEaseOutParams object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameEaseOutParams object.
     */
    public static FrameEaseOutParams deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameEaseOutParams obj = new FrameEaseOutParams();
            if (value.has("pan")) {
                // A key mapped to JSON null passes has, then getDouble throws and the whole object
                // fails. Values are narrowed to float, so 0.1 is stored as about 0.10000000149.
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
            throw new DeserializationException("Failed to deserialize FrameEaseOutParams", e);
        }
    }
    /**
     * Deserializes a serialized FrameEaseOutParams array object to an FrameEaseOutParams array.
     *
     * @param values A serialized FrameEaseOutParams array object to be deserialized to an FrameEaseOutParams array.
     * @return An array of FrameEaseOutParams objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameEaseOutParams objects.
     */
    public static FrameEaseOutParams[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameEaseOutParams[] output = new FrameEaseOutParams[len];

            // Any element that is not a JSON object, or does not parse, aborts the array.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameEaseOutParams.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * All three parameters start empty. Empty ones are not written, so a round trip keeps them
     * absent rather than turning them into zeros or nulls.
     */
    protected Optional<Float> mPan = Optional.empty();
    protected Optional<Float> mTilt = Optional.empty();
    protected Optional<Float> mZoom = Optional.empty();
}

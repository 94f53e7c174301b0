/*
 * Holds three optional zoom settings, a float threshold plus nested acceleration and ease-out
 * parameter objects, and maps them to and from a JSON object. Each setting starts empty; serialize
 * writes only the keys whose Optional is present, and deserialize sets only the keys found in the
 * JSON, so an absent setting survives a round trip as absent rather than as a default.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoomConfig implements Serializable<JSONObject> {
    /**
     * Every field starts as Optional.empty(), so the getters return an empty Optional, not null,
     * until a setter runs.
     */
    protected Optional<Float> mThreshold = Optional.empty();
    protected Optional<FrameAccels> mAccels = Optional.empty();
    protected Optional<FrameEaseOutParams> mParams = Optional.empty();

    public Optional<Float> getThreshold() {
        return mThreshold;
    }

    public Optional<FrameAccels> getAccels() {
        return mAccels;
    }

    public Optional<FrameEaseOutParams> getParams() {
        return mParams;
    }

    public void setThreshold(Float threshold) {
        this.mThreshold = Optional.of(threshold);
    }

    /**
     * The reset methods are package-private, so only this package can return a setting to absent.
     */
    void resetThreshold() {
        this.mThreshold = Optional.empty();
    }

    public void setAccels(FrameAccels accels) {
        this.mAccels = Optional.of(accels);
    }

    void resetAccels() {
        this.mAccels = Optional.empty();
    }

    public void setParams(FrameEaseOutParams params) {
        this.mParams = Optional.of(params);
    }

    void resetParams() {
        this.mParams = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        if (getThreshold().isPresent()) {
            json.put("threshold", getThreshold().get());
        }
        if (getAccels().isPresent()) {
            json.put("accels", getAccels().get().serialize());
        }
        if (getParams().isPresent()) {
            json.put("params", getParams().get().serialize());
        }

        return json;
    }

    public static ZoomConfig deserialize(JSONObject json) throws DeserializationException {
        try {
            ZoomConfig deserialized = new ZoomConfig();

            // JSON numbers are read as double and narrowed to float, so a value like 0.1 comes
            // back as the nearest float, not the exact double; a present key holding a non-number
            // fails the whole call.
            if (json.has("threshold")) {
                deserialized.setThreshold((float) json.getDouble("threshold"));
            }
            if (json.has("accels")) {
                deserialized.setAccels(FrameAccels.deserialize(json.getJSONObject("accels")));
            }
            if (json.has("params")) {
                deserialized.setParams(FrameEaseOutParams.deserialize(json.getJSONObject("params")));
            }

            return deserialized;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ZoomConfig", e);
        }
    }

    public static ZoomConfig[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            ZoomConfig[] result = new ZoomConfig[length];
            for (int i = 0; i < length; i++) {
                result[i] = ZoomConfig.deserialize(json.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Holds three optional settings (lost time, accelerations and ease-out parameters) and converts
 * them to and from a JSON object in which each key may be absent. Each field starts empty; a
 * public setter wraps a value and a package-private reset empties the field again. serialize
 * writes only present fields and deserialize sets only the keys it finds, so an empty instance
 * becomes {} and {} comes back with all three fields empty.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only the implicit public constructor, so every new instance starts with all fields empty.
 */
public class LostProtocolConfig implements Serializable<JSONObject> {
    /**
 * float: Lost time 
 */
protected Optional<Float> mLostTime = Optional.empty();
    /**
 * FrameAccels: Accelerations 
 */
protected Optional<FrameAccels> mAccels = Optional.empty();
    /**
 * FrameEaseOutParams: Ease-out parameters 
 */
protected Optional<FrameEaseOutParams> mParams = Optional.empty();


    public Optional<Float> getLostTime() {
        return this.mLostTime;
    }
    public Optional<FrameAccels> getAccels() {
        return this.mAccels;
    }
    public Optional<FrameEaseOutParams> getParams() {
        return this.mParams;
    }

    public void setLostTime(Float v) {
        this.mLostTime = Optional.of(v);
    }
    void resetLostTime() {
        this.mLostTime = Optional.empty();
    }
    public void setAccels(FrameAccels v) {
        this.mAccels = Optional.of(v);
    }
    void resetAccels() {
        this.mAccels = Optional.empty();
    }
    public void setParams(FrameEaseOutParams v) {
        this.mParams = Optional.of(v);
    }
    void resetParams() {
        this.mParams = Optional.empty();
    }

    /**
     * Convert LostProtocolConfig to JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        // Absent fields are left out entirely rather than written as null, which is what lets
        // deserialize tell set from unset with has().
        if (getLostTime().isPresent())
            json.put("lostTime", getLostTime().get());
        // Nested objects are written by their own serialize methods, and deserialize reverses this
        // with their own deserialize methods.
        if (getAccels().isPresent())
            json.put("accels", getAccels().get().serialize());
        if (getParams().isPresent())
            json.put("params", getParams().get().serialize());
        return json;
    }
    

    /**
     * Convert JSONObject to LostProtocolConfig
     */
    public static LostProtocolConfig deserialize(JSONObject json) throws DeserializationException {
        try {
            LostProtocolConfig obj = new LostProtocolConfig();
            // A key that exists but holds a non-numeric value makes getDouble throw; a numeric
            // lost time is narrowed from double to float.
            if (json.has("lostTime"))
                obj.setLostTime((float) json.getDouble("lostTime"));
            if (json.has("accels"))
                obj.setAccels(FrameAccels.deserialize(json.getJSONObject("accels")));
            if (json.has("params"))
                obj.setParams(FrameEaseOutParams.deserialize(json.getJSONObject("params")));
            return obj;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize LostProtocolConfig", e);
        }
    }

    /**
     * Convert JSONArray to LostProtocolConfig[]
     */
    public static LostProtocolConfig[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            LostProtocolConfig[] array = new LostProtocolConfig[length];
            for (int i = 0; i < length; i++) {
                // Any element that is not a valid object aborts the whole array, and that failure
                // is wrapped a second time here.
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
    
}

/*
 * Holds an optional set of wide-zone motion settings: a scale, a hold time, and nested
 * acceleration and ease-out parameter records. Every field starts empty; setters mark a value as
 * present, and package-private resets clear it again. serialize writes only present fields and
 * deserialize sets only the keys it finds, so absent settings stay absent across a round trip and
 * an empty object maps to an all-empty config.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveWideZoneConfig implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected Optional<Float> mScale = Optional.empty();
    protected Optional<Float> mHoldTime = Optional.empty();
    protected Optional<FrameAccelsDirectional> mAccels = Optional.empty();
    protected Optional<FrameEaseOutParamsDirectional> mParams = Optional.empty();

    public MoveWideZoneConfig() {
        // Default constructor
    }

    public Optional<Float> getScale() {
        return mScale;
    }

    public Optional<Float> getHoldTime() {
        return mHoldTime;
    }

    public Optional<FrameAccelsDirectional> getAccels() {
        return mAccels;
    }

    public Optional<FrameEaseOutParamsDirectional> getParams() {
        return mParams;
    }

    /**
     * Public setters can only make a field present. Clearing a field is possible only through the
     * package-private reset methods.
     */
    public void setScale(Float value) {
        mScale = Optional.of(value);
    }

    /* package */ void resetScale() {
        mScale = Optional.empty();
    }

    public void setHoldTime(Float value) {
        mHoldTime = Optional.of(value);
    }

    /* package */ void resetHoldTime() {
        mHoldTime = Optional.empty();
    }

    public void setAccels(FrameAccelsDirectional value) {
        mAccels = Optional.of(value);
    }

    /* package */ void resetAccels() {
        mAccels = Optional.empty();
    }

    public void setParams(FrameEaseOutParamsDirectional value) {
        mParams = Optional.of(value);
    }

    /* package */ void resetParams() {
        mParams = Optional.empty();
    }

    /**
     * A config with only scale set to 2.0 produces the single entry scale: 2.0. Each nested record
     * delegates to its own serialize, so that class decides its key layout.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        if (getScale().isPresent()) {
            object.put("scale", getScale().get());
        }
        if (getHoldTime().isPresent()) {
            object.put("holdTime", getHoldTime().get());
        }
        if (getAccels().isPresent()) {
            object.put("accels", getAccels().get().serialize());
        }
        if (getParams().isPresent()) {
            object.put("params", getParams().get().serialize());
        }
        return object;
    }

    /**
     * has() decides presence, so a key that is present but holds a non-numeric value or a
     * non-object fails the whole parse instead of being skipped. Floats are narrowed from
     * getDouble. A nested record's own DeserializationException is wrapped again here.
     */
    public static MoveWideZoneConfig deserialize(JSONObject object) throws DeserializationException {
       try {
            MoveWideZoneConfig record = new MoveWideZoneConfig();
            if (object.has("scale")) {
                record.setScale((float)object.getDouble("scale"));
            }
            if (object.has("holdTime")) {
                record.setHoldTime((float)object.getDouble("holdTime"));
            }
            if (object.has("accels")) {
                record.setAccels(FrameAccelsDirectional.deserialize(object.getJSONObject("accels")));
            }
            if (object.has("params")) {
                record.setParams(FrameEaseOutParamsDirectional.deserialize(object.getJSONObject("params")));
            }
            return record;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MoveWideZoneConfig", e);
        }
    }

    

    /**
     * The first element that fails aborts the call and is wrapped, so callers get either every
     * config or an exception.
     */
    public static MoveWideZoneConfig[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            MoveWideZoneConfig[] structs = new MoveWideZoneConfig[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

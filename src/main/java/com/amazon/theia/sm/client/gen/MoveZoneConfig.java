/*
 * Holds an optional zone-motion configuration made of nested margins, acceleration and ease-out
 * parameter records, each absent until set. serialize emits a key only for present fields and
 * delegates each one to the nested record's own serialize. deserialize rebuilds only the keys it
 * finds, so missing settings stay absent across a round trip.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveZoneConfig implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected Optional<Margins> mMargins = Optional.empty();
    protected Optional<FrameAccelsDirectional> mAccels = Optional.empty();
    protected Optional<FrameEaseOutParamsDirectional> mParams = Optional.empty();

    public MoveZoneConfig() {
        // Default constructor
    }

    public Optional<Margins> getMargins() {
        return mMargins;
    }

    public Optional<FrameAccelsDirectional> getAccels() {
        return mAccels;
    }

    public Optional<FrameEaseOutParamsDirectional> getParams() {
        return mParams;
    }

    /**
     * Public setters mark a field present, and clearing goes through the package-private reset
     * methods. Outside callers can therefore add settings but not remove them.
     */
    public void setMargins(Margins value) {
        mMargins = Optional.of(value);
    }

    /* package */ void resetMargins() {
        mMargins = Optional.empty();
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
     * With only margins set, the result has a single margins key holding the nested object. A
     * config with nothing set yields an empty object.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        if (getMargins().isPresent()) {
            object.put("margins", getMargins().get().serialize());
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
     * Presence is tested with has(), so an existing key whose value is not an object throws. A
     * nested parse failure arrives as a DeserializationException and is wrapped once more here.
     */
    public static MoveZoneConfig deserialize(JSONObject object) throws DeserializationException {
       try {
            MoveZoneConfig record = new MoveZoneConfig();
            if (object.has("margins")) {
                record.setMargins(Margins.deserialize(object.getJSONObject("margins")));
            }
            if (object.has("accels")) {
                record.setAccels(FrameAccelsDirectional.deserialize(object.getJSONObject("accels")));
            }
            if (object.has("params")) {
                record.setParams(FrameEaseOutParamsDirectional.deserialize(object.getJSONObject("params")));
            }
            return record;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MoveZoneConfig", e);
        }
    }

    

    /**
     * Each element must be an object. The first failure aborts the call and is wrapped, and an
     * empty array gives an empty result.
     */
    public static MoveZoneConfig[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            MoveZoneConfig[] structs = new MoveZoneConfig[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

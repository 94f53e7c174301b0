package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Options that control the acceleration profile of the execution.
// @param accel A signed acceleration to apply to the path, in radians per second.
// @param max_vel The maximum velocity the trapezoidal profile is allowed to reach, in radians per second.
// @param angle The maximum angular speed for any link in radians per second.
// @param type The type of motion: either EndEffector or Generic. If this option is not provided all Path transforms must contain `link` fields.
//
// The configuration for a trapezoid profile.
//
public class ExecuteTrapezoidOptions implements Serializable<JSONObject> {

    /**
     * Type is optional and written only when present. Accel, maxVel and angle are always written
     * and are required on read.
     */
    protected Optional<MotionTargetType> mType = Optional.empty();
    protected Float mAccel;
    protected Float mMaxVel;
    protected Float mAngle;

    protected ExecuteTrapezoidOptions() {
    }

    /**
     * Type is set separately through setType.
     */
    public ExecuteTrapezoidOptions(Float accel, Float maxVel, Float angle) {
        mAccel = accel;
        mMaxVel = maxVel;
        mAngle = angle;
    }

    public Float getAccel() {
        return mAccel;
    }

    public Float getMaxVel() {
        return mMaxVel;
    }

    public Float getAngle() {
        return mAngle;
    }

    public Optional<MotionTargetType> getType() {
        return mType;
    }

    void setAccel(Float accel) {
        mAccel = accel;
    }

    void setMaxVel(Float maxVel) {
        mMaxVel = maxVel;
    }

    void setAngle(Float angle) {
        mAngle = angle;
    }

    public void setType(MotionTargetType type) {
        mType = Optional.of(type);
    }

    void resetType() {
        mType = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("accel", getAccel());
        json.put("maxVel", getMaxVel());
        json.put("angle", getAngle());
        if (getType().isPresent()) {
            // Type is written as an integer from its serialize and read back with getInt, so the
            // two must agree.
            json.put("type", getType().get().serialize());
        }
        return json;
    }

    public static ExecuteTrapezoidOptions deserialize(final JSONObject json) throws DeserializationException {
        try {
            final ExecuteTrapezoidOptions ret = new ExecuteTrapezoidOptions();
            // Accel is signed, so negative values are kept as is. All three values are narrowed to
            // float with no range check.
            ret.mAccel = (float) json.getDouble("accel");
            ret.mMaxVel = (float) json.getDouble("maxVel");
            ret.mAngle = (float) json.getDouble("angle");
            // A missing type key leaves type empty.
            if (json.has("type")) {
                ret.setType(MotionTargetType.deserialize(json.getInt("type")));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ExecuteTrapezoidOptions", e);
        }
    }

    /**
     * One bad element fails the whole array. An empty array gives a zero-length result.
     */
    public static ExecuteTrapezoidOptions[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            ExecuteTrapezoidOptions[] ret = new ExecuteTrapezoidOptions[size];
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

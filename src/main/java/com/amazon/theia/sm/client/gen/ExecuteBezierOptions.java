package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Options that control the acceleration profile of the execution.
// @param max_accel The maximum acceleration the bezier curve is allowed to reach, in rad/sec^2.
// @param speed The maximum speed along the trajectory in meters per second. Note: the maximum angular speed depends on other parameters of the path. For example, circular motion will saturate the angular velocity at max_angular_speed most lightly, while a spiral will reach the angular speed most easily.
// @param angle The maximum angular speed for any link in radians per second.
// @param type The type of motion: either EndEffector or Generic. If this option is not provided all Path transforms must contain `link` fields.
//
// The configuration for a bezier curve.
//
public class ExecuteBezierOptions implements Serializable<JSONObject> {

    /**
     * Type is the only optional setting, and it is left out of the JSON when empty. The other
     * three are always written and always required when reading.
     */
    protected Optional<MotionTargetType> mType = Optional.empty();
    protected Float mMaxAccel;
    protected Float mSpeed;
    protected Float mAngle;

    protected ExecuteBezierOptions() {
    }

    /**
     * Type is not a constructor argument. Set it afterwards with setType when needed.
     */
    public ExecuteBezierOptions(Float maxAccel, Float speed, Float angle) {
        mMaxAccel = maxAccel;
        mSpeed = speed;
        mAngle = angle;
    }

    public Float getMaxAccel() {
        return mMaxAccel;
    }

    public Float getSpeed() {
        return mSpeed;
    }

    public Float getAngle() {
        return mAngle;
    }

    public Optional<MotionTargetType> getType() {
        return mType;
    }

    void setMaxAccel(Float maxAccel) {
        mMaxAccel = maxAccel;
    }

    void setSpeed(Float speed) {
        mSpeed = speed;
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
        json.put("maxAccel", getMaxAccel());
        json.put("speed", getSpeed());
        json.put("angle", getAngle());
        if (getType().isPresent()) {
            // The type goes out as the value from its serialize and is read back with getInt, so
            // that value must be an integer.
            json.put("type", getType().get().serialize());
        }
        return json;
    }

    public static ExecuteBezierOptions deserialize(final JSONObject json) throws DeserializationException {
        try {
            final ExecuteBezierOptions ret = new ExecuteBezierOptions();
            // Values are narrowed from double to float and not range-checked, so zero, negative or
            // very large limits pass through unchanged.
            ret.mMaxAccel = (float) json.getDouble("maxAccel");
            ret.mSpeed = (float) json.getDouble("speed");
            ret.mAngle = (float) json.getDouble("angle");
            // Without a type key the result keeps an empty type rather than a default one.
            if (json.has("type")) {
                ret.setType(MotionTargetType.deserialize(json.getInt("type")));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ExecuteBezierOptions", e);
        }
    }

    /**
     * One bad element fails the whole array. An empty array gives a zero-length result.
     */
    public static ExecuteBezierOptions[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            ExecuteBezierOptions[] ret = new ExecuteBezierOptions[size];
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

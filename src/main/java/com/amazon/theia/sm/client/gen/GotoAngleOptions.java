package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goto angle options
 */
public class GotoAngleOptions extends BaseClientCommand implements Serializable<JSONObject> {

    /**
     * The angle to go to
     */
    protected Float mAngle;

    /**
     * The speed at which to move to the position
     */
    protected Optional<MotionSpeed> mSpeed;

    /**
     * The position type
     */
    protected Optional<MotionTargetType> mType;

    /**
     * The trajectory to take to the angle
     */
    protected Optional<TrajectoryType> mTrajectory;

    /**
     * Constructor for deserialization
     */
    protected GotoAngleOptions() {
        // Start every optional as empty so the getters never return null and serialize can rely on
        // isPresent.
        this.mSpeed = Optional.empty();
        this.mType = Optional.empty();
        this.mTrajectory = Optional.empty();
    }

    /**
     * Creates a new GotoAngleOptions
     * @param angle The angle to go to
     */
    public GotoAngleOptions(Float angle)
    {
        // Only the angle is required. Speed, type and trajectory stay empty until set, and empty
        // ones are left out of the JSON.
        this.mAngle = angle;
        this.mSpeed = Optional.empty();
        this.mType = Optional.empty();
        this.mTrajectory = Optional.empty();
    }

    /**
     * @return The angle to go to
     */
    public Float getAngle() {
        return this.mAngle;
    }

    /**
     * @return The speed at which to move to the position
     */
    public Optional<MotionSpeed> getSpeed() {
        return this.mSpeed;
    }

    /**
     * @return The position type
     */
    public Optional<MotionTargetType> getType() {
        return this.mType;
    }

    /**
     * @return The trajectory to take to the angle
     */
    public Optional<TrajectoryType> getTrajectory() {
        return this.mTrajectory;
    }

    /**
     * Sets Angle
     * @param angle Angle
     */
    void setAngle(Float angle) {
        this.mAngle = angle;
    }

    /**
     * Sets Speed
     * @param speed Speed
     */
    public void setSpeed(MotionSpeed speed) {
        this.mSpeed = Optional.of(speed);
    }

    /**
     * Resets Speed
     */
    void resetSpeed() {
        this.mSpeed = Optional.empty();
    }

    /**
     * Sets Type
     * @param type Type
     */
    public void setType(MotionTargetType type) {
        this.mType = Optional.of(type);
    }

    /**
     * Resets Type
     */
    void resetType() {
        this.mType = Optional.empty();
    }

    /**
     * Sets Trajectory
     * @param trajectory Trajectory
     */
    public void setTrajectory(TrajectoryType trajectory) {
        this.mTrajectory = Optional.of(trajectory);
    }

    /**
     * Resets Trajectory
     */
    void resetTrajectory() {
        this.mTrajectory = Optional.empty();
    }

    /**
     * Converts this object to JSON
     */
    @Override
    public JSONObject serialize() throws JSONException {
        // Start from the base command's JSON so its keys travel with this command, then add this
        // class's fields.
        JSONObject object = super.serialize();
        // A null angle drops the key, and deserialize then fails because angle is required.
        object.put("angle", this.getAngle());
        // Absent options are omitted rather than written as null, which matches the has() checks
        // in deserialize.
        if(this.getSpeed().isPresent()) {
            // deserialize reads this value back with getInt, so what is written here must read as
            // an integer.
            object.put("speed", this.getSpeed().get().serialize());
        }
        if(this.getType().isPresent()) {
            object.put("type", this.getType().get().serialize());
        }
        if(this.getTrajectory().isPresent()) {
            object.put("trajectory", this.getTrajectory().get().serialize());
        }
        return object;
    }

    /**
     * Converts from JSON to an instance of this class
     * @param obj The JSON object to convert from
     * @return An instance of this class
     */
    public static GotoAngleOptions deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            GotoAngleOptions val = new GotoAngleOptions();
            // Angle is the only required key. A missing or non-numeric angle fails the whole
            // command.
            val.mAngle = (float)obj.getDouble("angle");
            if(obj.has("speed")) {
                val.setSpeed(MotionSpeed.deserialize(obj.getInt("speed")));
            }
            if(obj.has("type")) {
                val.setType(MotionTargetType.deserialize(obj.getInt("type")));
            }
            if(obj.has("trajectory")) {
                val.setTrajectory(TrajectoryType.deserialize(obj.getInt("trajectory")));
            }
            // The base-class flag is optional in the input. When it is absent, whatever the base
            // class holds by default is kept.
            if(obj.has("isCustomerInitiated")) {
                val.setIsCustomerInitiated(obj.getBoolean("isCustomerInitiated"));
            }
            // Options that were absent in the JSON stay empty from the deserialization
            // constructor, never null.
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize GotoAngleOptions", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static GotoAngleOptions[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            GotoAngleOptions[] val = new GotoAngleOptions[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // One bad element fails the whole array, and its exception is wrapped a second
                // time.
                val[i] = GotoAngleOptions.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

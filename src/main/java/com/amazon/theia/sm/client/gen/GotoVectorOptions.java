package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goto vector options
 */
public class GotoVectorOptions extends BaseClientCommand implements Serializable<JSONObject> {

    /**
     * Target point
     */
    protected Vector3 mTarget;

    /**
     * Motion speed
     */
    protected Optional<MotionSpeed> mSpeed;

    /**
     * Motion type
     */
    protected Optional<MotionTargetType> mType;

    /**
     * Trajectory type
     */
    protected Optional<TrajectoryType> mTrajectory;

    /**
     * Constructor for deserialization
     */
    protected GotoVectorOptions() {
        // Start every optional as empty so the getters never return null and serialize can rely on
        // isPresent.
        this.mSpeed = Optional.empty();
        this.mType = Optional.empty();
        this.mTrajectory = Optional.empty();
    }

    /**
     * Creates a new GotoVectorOptions
     * @param target Target point
     */
    public GotoVectorOptions(Vector3 target)
    {
        // Only the target is required. Speed, type and trajectory stay empty until set and are
        // left out of the JSON when empty.
        this.mTarget = target;
        this.mSpeed = Optional.empty();
        this.mType = Optional.empty();
        this.mTrajectory = Optional.empty();
    }

    /**
     * @return Target point
     */
    public Vector3 getTarget() {
        return this.mTarget;
    }

    /**
     * @return Motion speed
     */
    public Optional<MotionSpeed> getSpeed() {
        return this.mSpeed;
    }

    /**
     * @return Motion type
     */
    public Optional<MotionTargetType> getType() {
        return this.mType;
    }

    /**
     * @return Trajectory type
     */
    public Optional<TrajectoryType> getTrajectory() {
        return this.mTrajectory;
    }

    /**
     * Sets Target point
     * @param target Target point
     */
    void setTarget(Vector3 target) {
        this.mTarget = target;
    }

    /**
     * Sets Motion speed
     * @param speed Motion speed
     */
    public void setSpeed(MotionSpeed speed) {
        this.mSpeed = Optional.of(speed);
    }

    /**
     * Resets Motion speed
     */
    void resetSpeed() {
        this.mSpeed = Optional.empty();
    }

    /**
     * Sets Motion type
     * @param type Motion type
     */
    public void setType(MotionTargetType type) {
        this.mType = Optional.of(type);
    }

    /**
     * Resets Motion type
     */
    void resetType() {
        this.mType = Optional.empty();
    }

    /**
     * Sets Trajectory type
     * @param trajectory Trajectory type
     */
    public void setTrajectory(TrajectoryType trajectory) {
        this.mTrajectory = Optional.of(trajectory);
    }

    /**
     * Resets Trajectory type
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
        // Target is dereferenced here, so a null target throws NullPointerException instead of
        // omitting the key.
        object.put("target", this.getTarget().serialize());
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
    public static GotoVectorOptions deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            GotoVectorOptions val = new GotoVectorOptions();
            // Target must be a nested JSON object. A missing key, a non-object value or a failure
            // inside Vector3 fails the whole command.
            val.mTarget = Vector3.deserialize(obj.getJSONObject("target"));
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
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize GotoVectorOptions", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static GotoVectorOptions[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            GotoVectorOptions[] val = new GotoVectorOptions[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // One bad element fails the whole array, and its exception is wrapped a second
                // time.
                val[i] = GotoVectorOptions.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

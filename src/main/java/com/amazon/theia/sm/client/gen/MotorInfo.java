/*
 * Carries a timed motor sample: measured and commanded angle and velocity, plus the time held by
 * TimedEvent. serialize adds four numeric keys to the object that the base class builds.
 * deserialize reads those keys back together with the time key, and all five are required. Values
 * read back pass through double and are narrowed to float.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorInfo extends TimedEvent implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected Float mAngle;
    protected Float mVelocity;
    protected Float mCommandedAngle;
    protected Float mCommandedVelocity;

    protected MotorInfo() {
        // Used only from local deserialize where the
        // fields are filled in after construction
    }

    public MotorInfo(
            Integer time,
            Float angle,
            Float velocity,
            Float commandedAngle,
            Float commandedVelocity
    ) {
        super(time);
        mAngle = angle;
        mVelocity = velocity;
        mCommandedAngle = commandedAngle;
        mCommandedVelocity = commandedVelocity;
    }

    public Float getAngle() {
        return mAngle;
    }

    public Float getVelocity() {
        return mVelocity;
    }

    public Float getCommandedAngle() {
        return mCommandedAngle;
    }

    public Float getCommandedVelocity() {
        return mCommandedVelocity;
    }

    /* package */ void setAngle(Float value) {
        mAngle = value;
    }

    /* package */ void setVelocity(Float value) {
        mVelocity = value;
    }

    /* package */ void setCommandedAngle(Float value) {
        mCommandedAngle = value;
    }

    /* package */ void setCommandedVelocity(Float value) {
        mCommandedVelocity = value;
    }

    /**
     * org.json rejects NaN and infinite numbers with a JSONException, so a non-finite reading
     * makes serialize fail instead of writing an invalid document.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = super.serialize();
        object.put("angle", getAngle());
        object.put("velocity", getVelocity());
        object.put("commandedAngle", getCommandedAngle());
        object.put("commandedVelocity", getCommandedVelocity());
        return object;
    }

    /**
     * All five keys are required. A missing or non-numeric value throws inside the try and
     * surfaces as a DeserializationException with the cause attached. The cast narrows each
     * getDouble result, so a value such as 0.1 comes back as the nearest float.
     */
    public static MotorInfo deserialize(JSONObject object) throws DeserializationException {
       try {
            MotorInfo event = new MotorInfo();
            event.mAngle = (float)object.getDouble("angle");
            event.mVelocity = (float)object.getDouble("velocity");
            event.mCommandedAngle = (float)object.getDouble("commandedAngle");
            event.mCommandedVelocity = (float)object.getDouble("commandedVelocity");
            event.mTime = object.getInt("time");
            return event;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotorInfo", e);
        }
    }

    

    /**
     * Stops at the first element that is not an object or fails to parse, and wraps that failure.
     * An empty array yields an empty result.
     */
    public static MotorInfo[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            MotorInfo[] structs = new MotorInfo[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

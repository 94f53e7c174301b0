/*
 * Holds eleven optional tuning values for a follow policy, ten floats and one integer, and
 * converts them to and from a flat JSON object. Every field starts empty; a public setter marks it
 * present and a package-private reset empties it again. serialize writes only present fields, each
 * under its own key, and deserialize reads only keys that exist. So an empty object round-trips to
 * an instance with nothing set, and a partial object keeps its gaps. Instances travel inside
 * FollowPolicyConfigSet, which ties one of these to a single FollowPolicy.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Optional tuning values for a follow policy
 * 
 */
public class FollowPolicyConfig implements Serializable<JSONObject>{
    /**
     * The angle, threshold and acceleration fields hold Float; only mLoiterTime holds Integer, and
     * it is read from JSON differently.
     */
    protected Optional<Float> mFovMoveAngleOuter; 
    protected Optional<Float> mFovMoveAngleInner; 
    protected Optional<Float> mDeadZoneAngle; 
    protected Optional<Float> mLoiterZoneAngle; 
    protected Optional<Float> mArriveThreshold; 
    protected Optional<Integer> mLoiterTime; 
    protected Optional<Float> mLoiterAccel; 
    protected Optional<Float> mAccelMin; 
    protected Optional<Float> mAccelMax; 
    protected Optional<Float> mAngleMin; 
    protected Optional<Float> mAngleMax; 

    /**
     * Nothing gets a default value, so an unset field reaches the JSON as an absent key, never as
     * zero.
     */
    public FollowPolicyConfig() {
        mFovMoveAngleOuter = Optional.empty();   
        mFovMoveAngleInner = Optional.empty();   
        mDeadZoneAngle = Optional.empty();   
        mLoiterZoneAngle = Optional.empty();   
        mArriveThreshold = Optional.empty();  
        mLoiterTime = Optional.empty();   
        mLoiterAccel = Optional.empty();   
        mAccelMin = Optional.empty();   
        mAccelMax = Optional.empty();   
        mAngleMin = Optional.empty();   
        mAngleMax = Optional.empty();   

    }
    
    public Optional<Float> getFovMoveAngleOuter() {
        return mFovMoveAngleOuter;
    }
    
    public Optional<Float> getFovMoveAngleInner() {
        return mFovMoveAngleInner;
    }
    
    public Optional<Float> getDeadZoneAngle() {
        return mDeadZoneAngle;
    }
    
    public Optional<Float> getLoiterZoneAngle() {
        return mLoiterZoneAngle;
    }
    
    public Optional<Float> getArriveThreshold() {
        return mArriveThreshold;
    }
    
    public Optional<Integer> getLoiterTime() {
        return mLoiterTime;
    }
    
    public Optional<Float> getLoiterAccel() {
        return mLoiterAccel;
    }
    
    public Optional<Float> getAccelMin() {
        return mAccelMin;
    }
    
    public Optional<Float> getAccelMax() {
        return mAccelMax;
    }
    
    public Optional<Float> getAngleMin() {
        return mAngleMin;
    }
    
    public Optional<Float> getAngleMax() {
        return mAngleMax;
    }
    
    /**
     * Setters take boxed values and mark them present; calling one again replaces the earlier
     * value.
     */
    public void setFovMoveAngleOuter(Float value) {
        mFovMoveAngleOuter = Optional.of(value);
    }

    /**
     * Package-private, so only code in this package can clear a value once it is set.
     */
    void resetFovMoveAngleOuter() {
        mFovMoveAngleOuter = Optional.empty();
    }

    public void setFovMoveAngleInner(Float value) {
        mFovMoveAngleInner = Optional.of(value);
    }

    void resetFovMoveAngleInner() {
        mFovMoveAngleInner = Optional.empty();
    }

    public void setDeadZoneAngle(Float value) {
        mDeadZoneAngle = Optional.of(value);
    }

    void resetDeadZoneAngle() {
        mDeadZoneAngle = Optional.empty();
    }

    public void setLoiterZoneAngle(Float value) {
        mLoiterZoneAngle = Optional.of(value);
    }

    void resetLoiterZoneAngle() {
        mLoiterZoneAngle = Optional.empty();
    }

    public void setArriveThreshold(Float value) {
        mArriveThreshold = Optional.of(value);
    }

    void resetArriveThreshold() {
        mArriveThreshold = Optional.empty();
    }

    public void setLoiterTime(Integer value) {
        mLoiterTime = Optional.of(value);
    }

    void resetLoiterTime() {
        mLoiterTime = Optional.empty();
    }

    public void setLoiterAccel(Float value) {
        mLoiterAccel = Optional.of(value);
    }

    void resetLoiterAccel() {
        mLoiterAccel = Optional.empty();
    }

    public void setAccelMin(Float value) {
        mAccelMin = Optional.of(value);
    }

    void resetAccelMin() {
        mAccelMin = Optional.empty();
    }

    public void setAccelMax(Float value) {
        mAccelMax = Optional.of(value);
    }

    void resetAccelMax() {
        mAccelMax = Optional.empty();
    }

    public void setAngleMin(Float value) {
        mAngleMin = Optional.of(value);
    }

    void resetAngleMin() {
        mAngleMin = Optional.empty();
    }

    public void setAngleMax(Float value) {
        mAngleMax = Optional.of(value);
    }

    void resetAngleMax() {
        mAngleMax = Optional.empty();
    }


    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject o = new JSONObject();
        // Each check keeps absent fields out of the output instead of writing null or zero;
        // present values are stored as the boxed Float or Integer.
        if (getFovMoveAngleOuter().isPresent()) {
            o.put("fovMoveAngleOuter", getFovMoveAngleOuter().get());
        }
        if (getFovMoveAngleInner().isPresent()) {
            o.put("fovMoveAngleInner", getFovMoveAngleInner().get());
        }
        if (getDeadZoneAngle().isPresent()) {
            o.put("deadZoneAngle", getDeadZoneAngle().get());
        }
        if (getLoiterZoneAngle().isPresent()) {
            o.put("loiterZoneAngle", getLoiterZoneAngle().get());
        }
        if (getArriveThreshold().isPresent()) {
            o.put("arriveThreshold", getArriveThreshold().get());
        }
        if (getLoiterTime().isPresent()) {
            // Written as an integer, unlike the other fields.
            o.put("loiterTime", getLoiterTime().get());
        }
        if (getLoiterAccel().isPresent()) {
            o.put("loiterAccel", getLoiterAccel().get());
        }
        if (getAccelMin().isPresent()) {
            o.put("accelMin", getAccelMin().get());
        }
        if (getAccelMax().isPresent()) {
            o.put("accelMax", getAccelMax().get());
        }
        if (getAngleMin().isPresent()) {
            o.put("angleMin", getAngleMin().get());
        }
        if (getAngleMax().isPresent()) {
            o.put("angleMax", getAngleMax().get());
        }
        return o;
    }

    public static FollowPolicyConfig deserialize(JSONObject o) throws DeserializationException{
        try {
            FollowPolicyConfig result = new FollowPolicyConfig();
            if (o.has("fovMoveAngleOuter")) {
                // org.json has no float getter, so the value is read as a double and narrowed; a
                // JSON 0.1 becomes the nearest float, about 0.1000000015, so a round trip may not
                // reproduce the exact decimal text.
                result.setFovMoveAngleOuter((float) o.getDouble("fovMoveAngleOuter"));
            }
            if (o.has("fovMoveAngleInner")) {
                result.setFovMoveAngleInner((float) o.getDouble("fovMoveAngleInner"));
            }
            if (o.has("deadZoneAngle")) {
                result.setDeadZoneAngle((float) o.getDouble("deadZoneAngle"));
            }
            if (o.has("loiterZoneAngle")) {
                result.setLoiterZoneAngle((float) o.getDouble("loiterZoneAngle"));
            }
            if (o.has("arriveThreshold")) {
                result.setArriveThreshold((float) o.getDouble("arriveThreshold"));
            }
            if (o.has("loiterTime")) {
                // getInt converts any JSON number to int, so 2.7 is stored as 2; a non-numeric
                // value throws and aborts the whole object.
                result.setLoiterTime(o.getInt("loiterTime"));
            }
            if (o.has("loiterAccel")) {
                result.setLoiterAccel((float) o.getDouble("loiterAccel"));
            }
            if (o.has("accelMin")) {
                result.setAccelMin((float) o.getDouble("accelMin"));
            }
            if (o.has("accelMax")) {
                result.setAccelMax((float) o.getDouble("accelMax"));
            }
            if (o.has("angleMin")) {
                result.setAngleMin((float) o.getDouble("angleMin"));
            }
            if (o.has("angleMax")) {
                result.setAngleMax((float) o.getDouble("angleMax"));
            }
            return result;
        } catch (Exception e) {
            // Because of this wrapping, one bad field, such as a non-numeric string in "accelMax",
            // discards every field already read.
            throw new DeserializationException("Failed to deserialize FollowPolicyConfig", e);
        }
    }
    
    public static FollowPolicyConfig[] deserializeArray(JSONArray o) throws DeserializationException{
        try {
            // One bad element fails the whole array.
            FollowPolicyConfig[] result = new FollowPolicyConfig[o.length()];
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

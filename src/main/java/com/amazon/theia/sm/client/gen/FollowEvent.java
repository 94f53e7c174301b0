/*
 * Pairs a follow state with a follow policy and converts the pair to and from JSON, storing each
 * enum under its own key as the integer its serialize method returns. Both keys are required on
 * input: deserialize fills an empty instance through the package-private setters and wraps any
 * missing key or out-of-range value in a DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event which carries a FollowStateType and a FollowPolicy.
 * 
 */
public class FollowEvent implements Serializable<JSONObject>{
    protected FollowStateType mStateType;
    protected FollowPolicy mFollowPolicy;
    
    /**
     * Leaves both fields null; only deserialize uses it, and it sets both before returning.
     */
    protected FollowEvent() {}
    
    public FollowEvent(FollowStateType stateType, FollowPolicy followPolicy) {
        mStateType = stateType;
        mFollowPolicy = followPolicy;
    }
    
    public FollowStateType getStateType() {
        return mStateType;
    }
    
    public FollowPolicy getFollowPolicy() {
        return mFollowPolicy;
    }
    
    void setStateType(FollowStateType stateType) {
        mStateType = stateType;
    }
    
    void setFollowPolicy(FollowPolicy followPolicy) {
        mFollowPolicy = followPolicy;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject o = new JSONObject();
        // Both fields must be non-null here, since each enum's serialize is called directly.
        o.put("stateType", getStateType().serialize());
        o.put("followPolicy", getFollowPolicy().serialize());
        return o;
    }
    
    public static FollowEvent deserialize(JSONObject o) throws DeserializationException {
        try {
            FollowEvent result = new FollowEvent();
            // Both values are read as integers; for example, a "followPolicy" of 6 yields LOOSE.
            result.setStateType(FollowStateType.deserialize(o.getInt("stateType")));
            result.setFollowPolicy(FollowPolicy.deserialize(o.getInt("followPolicy")));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowEvent", e);
        }
    }

    public static FollowEvent[] deserializeArray(JSONArray o) throws DeserializationException {
        try {
            FollowEvent[] result = new FollowEvent[o.length()];
            // One bad element aborts the whole array.
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

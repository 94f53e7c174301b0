/*
 * Binds one FollowPolicy to the FollowPolicyConfig tuning values meant for it and converts the
 * pair to and from JSON: the policy as an integer under "type" and the values as a nested object
 * under "config". Both keys are required; for example, {"type":3,"config":{"deadZoneAngle":2.0}}
 * yields TIGHT with only the dead-zone angle set.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specifies, for a given policy, the FollowPolicyConfig to use.
 * 
 */
public class FollowPolicyConfigSet implements Serializable<JSONObject>{
    protected FollowPolicy mType;
    protected FollowPolicyConfig mConfig;
    
    /**
     * Fields stay null until deserialize sets both.
     */
    protected FollowPolicyConfigSet() {}
    
    public FollowPolicyConfigSet(FollowPolicy type, FollowPolicyConfig config) {
        mType = type;
        mConfig = config;
    }
    
    public FollowPolicy getType() {
        return mType;
    }
    
    public FollowPolicyConfig getConfig() {
        return mConfig;
    }
    
    
    void setType(FollowPolicy type) {
        mType = type;
    }
    
    void setConfig(FollowPolicyConfig config) {
        mConfig = config;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject o = new JSONObject();
        // Both fields must be non-null, since each serialize method is called directly.
        o.put("type", getType().serialize());
        o.put("config", getConfig().serialize());
        return o;
    }
    
    public static FollowPolicyConfigSet deserialize(JSONObject o) throws DeserializationException {
        try {
            FollowPolicyConfigSet result = new FollowPolicyConfigSet();
            result.setType(FollowPolicy.deserialize(o.getInt("type")));
            // A missing or non-object "config" fails the whole set, even when "type" was valid.
            result.setConfig(FollowPolicyConfig.deserialize(o.getJSONObject("config")));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowPolicyConfigSet", e);
        }
    }

    public static FollowPolicyConfigSet[] deserializeArray(JSONArray o) throws DeserializationException {
        try {
            FollowPolicyConfigSet[] result = new FollowPolicyConfigSet[o.length()];
            // One bad element aborts the array, and its error is wrapped again.
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

/*
 * Assigns a FollowPolicy to each of four proximity levels and converts the mapping to and from
 * JSON, with one integer per level under "close", "middling", "far" and "distant". All four are
 * required in both directions: serialize calls each policy's serialize directly, and deserialize
 * fails on any missing key or out-of-range integer. For example,
 * {"close":0,"middling":3,"far":6,"distant":10} yields VERY_TIGHT, TIGHT, LOOSE and AUTO.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of target proximity to FollowPolicy. Stores the FollowPolicy for the
 * 4 target proximity states: CLOSE, MIDDLING, FAR, DISTANT.
 * 
 */
public class FollowProximityMapConfig implements Serializable<JSONObject>{
    protected FollowPolicy mClose;
    protected FollowPolicy mMiddling;
    protected FollowPolicy mFar;
    protected FollowPolicy mDistant;
    
    /**
     * Leaves every level null; deserialize fills all four before returning.
     */
    protected FollowProximityMapConfig() {}

    /**
     * Arguments are stored as given, with no check that they differ, so one policy may serve
     * several levels.
     */
    public FollowProximityMapConfig(FollowPolicy close,
                                    FollowPolicy middling,
                                    FollowPolicy far,
                                    FollowPolicy distant) {
        mClose = close;
        mMiddling = middling;
        mFar = far;
        mDistant = distant;
    }

    public FollowPolicy getClose() {
        return mClose;
    }

    public FollowPolicy getMiddling() {
        return mMiddling;
    }

    public FollowPolicy getFar() {
        return mFar;
    }

    public FollowPolicy getDistant() {
        return mDistant;
    }

    /**
     * Package-private, so outside code sets all four levels at construction.
     */
    void setClose(FollowPolicy close) {
        mClose = close;
    }

    void setMiddling(FollowPolicy middling) {
        mMiddling = middling;
    }

    void setFar(FollowPolicy far) {
        mFar = far;
    }

    void setDistant(FollowPolicy distant) {
        mDistant = distant;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("close", getClose().serialize());
        o.put("middling", getMiddling().serialize());
        o.put("far", getFar().serialize());
        o.put("distant", getDistant().serialize());
        return o;
    }
    
    public static FollowProximityMapConfig deserialize(JSONObject o) throws DeserializationException{
        try {
            FollowProximityMapConfig result = new FollowProximityMapConfig();
            // Keys are read in a fixed order and the first failure aborts, so a partly built
            // instance is never returned.
            result.setClose(FollowPolicy.deserialize(o.getInt("close")));
            result.setMiddling(FollowPolicy.deserialize(o.getInt("middling")));
            result.setFar(FollowPolicy.deserialize(o.getInt("far")));
            result.setDistant(FollowPolicy.deserialize(o.getInt("distant")));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowProximityMapConfig", e);
        }
    }
    
    public static FollowProximityMapConfig[] deserializeArray(JSONArray o) throws DeserializationException{
        try {
            FollowProximityMapConfig[] result = new FollowProximityMapConfig[o.length()];
            // One bad element aborts the whole array, and its error is wrapped again with the
            // array message.
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

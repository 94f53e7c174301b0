/*
 * Lists the follow policies and converts each one to and from the integer stored in JSON.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Follow policies, serialized as their integer value.
 * 
 */
public enum FollowPolicy implements Serializable<Integer>{
    VERY_TIGHT(0),
    VERY_TIGHT_SLOW(1),
    VERY_TIGHT_FAST(2),
    TIGHT(3),
    TIGHT_SLOW(4),
    TIGHT_FAST(5),
    LOOSE(6),
    LOOSE_SLOW(7),
    LOOSE_FAST(8),
    MULTI_USER(9),
    AUTO(10),
    WW_ACK(11),
    ;

    /**
     * Values run from 0 to 11 in declaration order, matching each constant's position.
     */
    private int mValue;
    FollowPolicy(int value) {
        mValue = value;
    }
    
    @Override public Integer serialize() {
        return mValue;
    }
    
    public static FollowPolicy deserialize(int value) throws DeserializationException {
        try {
            // Looks up by position in values() rather than comparing mValue, so it depends on each
            // value equalling its index; 8 yields LOOSE_FAST, while -1 or 12 throws an index
            // exception that becomes a DeserializationException.
            return FollowPolicy.values()[value];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowPolicy", e);
        }
    }
    
    public static FollowPolicy[] deserializeArray(JSONArray o) throws DeserializationException {
        try {
            FollowPolicy[] result = new FollowPolicy[o.length()];
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getInt(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowPolicy array", e);
        }
    }
    
    
}

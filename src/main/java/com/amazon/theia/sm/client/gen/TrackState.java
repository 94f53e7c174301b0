/*
 * Defines three tracking states and maps each one to and from an integer code. serialize returns
 * the code stored at construction. deserialize finds a constant by indexing values(), which gives
 * the right answer only because each code equals the constant's declaration position:
 * NEVER_TRACKED is 0, WAS_TRACKED is 1, IS_TRACKED is 2. deserializeArray applies the same lookup
 * to each integer in a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Current status of tracking.
 */
public enum TrackState implements Serializable<Integer>
{
    NEVER_TRACKED (0),
    WAS_TRACKED (1),
    IS_TRACKED (2);

    /**
     * Wire code for this constant, which must stay equal to its ordinal for deserialize to return
     * the same constant.
     */
    private int mValue;
    
    private TrackState(int value)
    {
        mValue = value;
    }
    
    @Override
    public Integer serialize()
    {
        return mValue;
    }

    /**
     * Converts an int representing a TrackState into a 
     * TrackState object.
     */
    public static TrackState deserialize(int value) throws DeserializationException
    {
        try
        {
            // Positional lookup: 2 gives IS_TRACKED, while 3 or -1 throws
            // ArrayIndexOutOfBoundsException, which is wrapped below. Reordering the constants
            // changes this mapping.
            return TrackState.values()[value];
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize TrackState", e);
        }
    }
    
    /**
     * Converts a JSONArray of ints into an array of TrackState objects.
     */
    public static TrackState[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            TrackState[] trackStates = new TrackState[arr.length()];
            for (int i=0; i<trackStates.length; i++)
            {
                // A non-numeric element makes getInt throw, and the whole array is reported as
                // failed.
                trackStates[i] = TrackState.deserialize(arr.getInt(i));
            }
            return trackStates;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize TrackState array", e);
        }
    }
}

/*
 * Defines two trajectory kinds, BEZIER with code 0 and TRAPEZOIDAL with code 1, and converts them
 * to and from those integer codes. deserialize resolves a code by indexing values(), so the codes
 * must keep matching declaration order. deserializeArray repeats the lookup for every integer in a
 * JSON array and reports any failure as one DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Type of trajectory to use.
 */
public enum TrajectoryType implements Serializable<Integer>
{
    BEZIER (0),
    TRAPEZOIDAL (1);

    /**
     * The integer that serialize sends, equal to the constant's position in the enum.
     */
    private int mValue;
    
    private TrajectoryType(int value)
    {
        mValue = value;
    }
    
    @Override
    public Integer serialize()
    {
        return mValue;
    }

    /**
     * Converts an int representing a TrajectoryType into a 
     * TrajectoryType object.
     */
    public static TrajectoryType deserialize(int value) throws DeserializationException
    {
        try
        {
            // values() returns a fresh array on each call. Index 1 gives TRAPEZOIDAL, and any code
            // outside 0..1 throws and is wrapped below.
            return TrajectoryType.values()[value];
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize TrajectoryType", e);
        }
    }
    
    /**
     * Converts a JSONArray of ints into an array of TrajectoryType objects.
     */
    public static TrajectoryType[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            TrajectoryType[] trajectoryTypes = new TrajectoryType[arr.length()];
            for (int i=0; i<trajectoryTypes.length; i++)
            {
                // A non-numeric element or an unknown code ends the loop, so no partial array is
                // returned.
                trajectoryTypes[i] = TrajectoryType.deserialize(arr.getInt(i));
            }
            return trajectoryTypes;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize TrajectoryType array", e);
        }
    }
}

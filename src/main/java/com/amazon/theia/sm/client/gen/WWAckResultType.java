/*
 * Defines three acknowledgement results, HIT as 0, MISS as 1 and OBSTACLE_ZONE as 2, and maps them
 * to and from those integer codes. deserialize resolves a code by indexing values(), so every code
 * must keep matching its constant's declaration position. deserializeArray applies the lookup to
 * each integer of a JSON array and reports any failure as a single DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Result of an ack request.
 */
public enum WWAckResultType implements Serializable<Integer>
{
    HIT (0),
    MISS (1),
    OBSTACLE_ZONE (2);

    /**
     * Code returned by serialize, equal to the constant's ordinal.
     */
    private int mValue;
    
    private WWAckResultType(int value)
    {
        mValue = value;
    }
    
    @Override
    public Integer serialize()
    {
        return mValue;
    }

    /**
     * Converts an int representing a WWAckResultType into a 
     * WWAckResultType object.
     */
    public static WWAckResultType deserialize(int value) throws DeserializationException
    {
        try
        {
            // A code of 2 gives OBSTACLE_ZONE. A negative code or one above 2 throws
            // ArrayIndexOutOfBoundsException, which is wrapped below.
            return WWAckResultType.values()[value];
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize WWAckResultType", e);
        }
    }
    
    /**
     * Converts a JSONArray of ints into an array of WWAckResultType objects.
     */
    public static WWAckResultType[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            WWAckResultType[] WWAckResultTypes = new WWAckResultType[arr.length()];
            for (int i=0; i<WWAckResultTypes.length; i++)
            {
                // A non-numeric element or an out-of-range code ends the loop, so no partial array
                // is returned.
                WWAckResultTypes[i] = WWAckResultType.deserialize(arr.getInt(i));
            }
            return WWAckResultTypes;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize WWAckResultType array", e);
        }
    }
}

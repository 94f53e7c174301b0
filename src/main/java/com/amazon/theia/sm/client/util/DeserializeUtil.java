/*
 * Converts an org.json JSONArray into a boxed Java array of one element type, with one method each
 * for Integer, Boolean, Float and String. Each method reads the length, fills a new array of that
 * size index by index with the matching typed getter, and wraps any exception in a
 * DeserializationException with the same message, so callers handle one checked type.
 */
package com.amazon.theia.sm.client.util;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;

public class DeserializeUtil
{
    public static Integer[] deserializeIntegerArray(JSONArray jsonArray) throws DeserializationException
    {
        // The catch covers every exception, including a NullPointerException for a null jsonArray
        // and a JSONException when an element cannot be read as the requested type. An empty array
        // yields a zero-length result.
        try
        {
            int size = jsonArray.length();

            Integer[] array = new Integer[size];
            for (int i = 0; i < size; i++)
            {
                array[i] = jsonArray.getInt(i);
            }
            return array;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }

    public static Boolean[] deserializeBooleanArray(JSONArray jsonArray) throws DeserializationException
    {
        try
        {
            int size = jsonArray.length();

            Boolean[] array = new Boolean[size];
            for (int i = 0; i < size; i++)
            {
                array[i] = jsonArray.getBoolean(i);
            }
            return array;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }

    public static Float[] deserializeFloatArray(JSONArray jsonArray) throws DeserializationException
    {
        try
        {
            int size = jsonArray.length();

            Float[] array = new Float[size];
            for (int i = 0; i < size; i++)
            {
                // getDouble is narrowed to float, so precision can drop: 0.1 becomes the nearest
                // float, and magnitudes beyond the float range become Infinity.
                array[i] = (float) jsonArray.getDouble(i);
            }
            return array;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }

    public static String[] deserializeStringArray(JSONArray jsonArray) throws DeserializationException
    {
        try
        {
            int size = jsonArray.length();

            String[] array = new String[size];
            for (int i = 0; i < size; i++)
            {
                array[i] = jsonArray.getString(i);
            }
            return array;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

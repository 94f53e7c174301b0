/*
 * Builds org.json JSONArrays from Java arrays and keeps the element order.
 */
package com.amazon.theia.sm.client.util;

import com.amazon.theia.sm.client.internal.Serializable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class SerializeUtil
{
    public static <T> JSONArray serializeArray(T[] array)
    {
        return new JSONArray(Arrays.asList(array));
    }

    /**
     * For Serializable arrays this overload is chosen over the generic one. Each element's
     * serialize() result is put in turn, so a null element throws a NullPointerException rather
     * than being skipped.
     */
    public static JSONArray serializeArray(Serializable<?>[] array) throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        for (Serializable<?> serializable : array)
        {
            jsonArray.put(serializable.serialize());
        }
        return jsonArray;
    }
}

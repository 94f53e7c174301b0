/*
 * Wraps an array so it can be serialized as a JSON array.
 */
package com.amazon.theia.sm.client.internal;

import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayType<T> implements Serializable<JSONArray> {
    private T[] mValue;

    public ArrayType(T[] value) {
        mValue = value;
    }

    @Override
    public JSONArray serialize() throws JSONException {
        // instanceof tests the array's runtime type: a ZoomConfig[] takes the Serializable path,
        // but an Object[] holding Serializable elements does not.
        if (mValue instanceof Serializable[]) {
            return SerializeUtil.serializeArray((Serializable[]) mValue);
        }
        return SerializeUtil.serializeArray(mValue);
    }
}

/*
 * Pairs two integer offsets stored under the keys "ssl" and "cv" and converts them to and from a
 * JSONObject. Both keys are required when reading, and deserializeArray decodes an array of such
 * objects element by element.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimestampOffsets implements Serializable<JSONObject> {
    protected Integer mSsl;
    protected Integer mCv;

    /**
     * Leaves both offsets null until deserialize assigns them.
     */
    protected TimestampOffsets() {
    }

    public TimestampOffsets(Integer ssl, Integer cv) {
        mSsl = ssl;
        mCv = cv;
    }

    public Integer getSsl() {
        return mSsl;
    }

    public Integer getCv() {
        return mCv;
    }

    void setSsl(Integer v) {
        mSsl = v;
    }

    void setCv(Integer v) {
        mCv = v;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("ssl", getSsl());
        json.put("cv", getCv());

        return json;
    }

    public static TimestampOffsets deserialize(JSONObject json) throws DeserializationException {
        try {
            TimestampOffsets object = new TimestampOffsets();

            // ssl is read before cv, so when both keys are missing the wrapped cause names "ssl".
            object.mSsl = json.getInt("ssl");
            object.mCv = json.getInt("cv");

            return object;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize TimestampOffsets", e);
        }
    }

    /**
     * Any element that is not an object, or that lacks either key, aborts the whole array with
     * DeserializationException. An empty array gives a zero-length result.
     */
    public static TimestampOffsets[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            TimestampOffsets[] array = new TimestampOffsets[length];
            for (int i = 0; i < length; ++i) {
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

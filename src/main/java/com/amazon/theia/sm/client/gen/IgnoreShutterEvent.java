package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specifies if motion shutters should be ignored
 */
public class IgnoreShutterEvent implements Serializable<JSONObject> {

    /**
     * indicates whether motion shutters should be ignored
     */
    protected Boolean mShouldIgnoreShutter;

    /**
     * Constructor for deserialization
     */
    protected IgnoreShutterEvent() {
    }

    /**
     * Creates a new IgnoreShutterEvent
     * @param shouldIgnoreShutter indicates whether motion shutters should be ignored
     */
    public IgnoreShutterEvent(Boolean shouldIgnoreShutter)
    {
        // No default is applied, so a null stays null and is left out of serialize output.
        this.mShouldIgnoreShutter = shouldIgnoreShutter;
    }

    /**
     * @return indicates whether motion shutters should be ignored
     */
    public Boolean getShouldIgnoreShutter() {
        return this.mShouldIgnoreShutter;
    }

    /**
     * Sets indicates whether motion shutters should be ignored
     * @param shouldIgnoreShutter indicates whether motion shutters should be ignored
     */
    void setShouldIgnoreShutter(Boolean shouldIgnoreShutter) {
        this.mShouldIgnoreShutter = shouldIgnoreShutter;
    }

    /**
     * Converts this object to JSON
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        // A null flag drops the key, and deserialize of that output then fails because the key is
        // required.
        object.put("shouldIgnoreShutter", this.getShouldIgnoreShutter());
        return object;
    }

    /**
     * Converts from JSON to an instance of this class
     * @param obj The JSON object to convert from
     * @return An instance of this class
     */
    public static IgnoreShutterEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            IgnoreShutterEvent val = new IgnoreShutterEvent();
            // getBoolean accepts JSON booleans and the strings "true" and "false" in any case, so
            // "TRUE" reads as true. Other values such as 1 throw.
            val.mShouldIgnoreShutter = obj.getBoolean("shouldIgnoreShutter");
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize IgnoreShutterEvent", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static IgnoreShutterEvent[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            IgnoreShutterEvent[] val = new IgnoreShutterEvent[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // One bad element fails the whole array, and its exception is wrapped a second
                // time.
                val[i] = IgnoreShutterEvent.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identification event
 */
public class Identification implements Serializable<JSONObject> {

    /**
     * Id of visitor
     */
    protected String mId;

    /**
     * Level of confidence in the visitor id
     */
    protected Float mAuthConfidenceLevel;

    /**
     * Identification time
     */
    protected Integer mTime;

    /**
     * Constructor for deserialization
     */
    protected Identification() {
    }

    /**
     * Creates a new Identification
     * @param id Id of visitor
     * @param authConfidenceLevel Level of confidence in the visitor id
     * @param time Identification time
     */
    public Identification(String id, Float authConfidenceLevel,
                           Integer time)
    {
        // Arguments are stored as given, nulls included. A null field is dropped from serialize
        // output, and that output then fails deserialize.
        this.mId = id;
        this.mAuthConfidenceLevel = authConfidenceLevel;
        this.mTime = time;
    }

    /**
     * @return Id of visitor
     */
    public String getId() {
        return this.mId;
    }

    /**
     * @return Level of confidence in the visitor id
     */
    public Float getAuthConfidenceLevel() {
        return this.mAuthConfidenceLevel;
    }

    /**
     * @return Identification time
     */
    public Integer getTime() {
        return this.mTime;
    }

    /**
     * Sets Id of visitor
     * @param id Id of visitor
     */
    void setId(String id) {
        this.mId = id;
    }

    /**
     * Sets Level of confidence in the visitor id
     * @param authConfidenceLevel Level of confidence in the visitor id
     */
    void setAuthConfidenceLevel(Float authConfidenceLevel) {
        this.mAuthConfidenceLevel = authConfidenceLevel;
    }

    /**
     * Sets Identification time
     * @param time Identification time
     */
    void setTime(Integer time) {
        this.mTime = time;
    }

    /**
     * Converts this object to JSON
     */
    @Override
    public JSONObject serialize() throws JSONException {
        // Unlike the timed events, this class starts from an empty object and owns its time field
        // itself.
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so a null id leaves no "id" key and
        // deserialize then fails.
        object.put("id", this.getId());
        object.put("authConfidenceLevel", this.getAuthConfidenceLevel());
        object.put("time", this.getTime());
        return object;
    }

    /**
     * Converts from JSON to an instance of this class
     * @param obj The JSON object to convert from
     * @return An instance of this class
     */
    public static Identification deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            Identification val = new Identification();
            // All three keys are required. A missing key fails the whole identification, with the
            // cause kept.
            val.mId = obj.getString("id");
            // Narrowing double to float keeps about seven significant digits of the confidence.
            val.mAuthConfidenceLevel = (float)obj.getDouble("authConfidenceLevel");
            // getInt truncates fractions and wraps numbers outside int range: 2147483648 reads as
            // -2147483648.
            val.mTime = obj.getInt("time");
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize Identification", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static Identification[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            Identification[] val = new Identification[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // One bad element fails the whole array, and its exception is wrapped a second
                // time.
                val[i] = Identification.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

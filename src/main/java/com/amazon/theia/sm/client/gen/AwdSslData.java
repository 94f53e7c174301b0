package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.DeserializeUtil;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aggregated data followed by the audio measurements received from the Awd Ssl "Awd.AwdSsl"
 *
 *@param  id                    Incrementing number that starts at zero for every aggregation session started
 *@param  Time                  ms since start of the aggregation session based on Sound Localization0
 *@param  frameEnergy           Amount of audio energy in this frame
 *@param  frameSER              frameEnergy divided by the background energy
 *@param  status                status bits
 *@param  numMeasurements       How many angle (measAz) and the variance (measVar) are valid from Sound localization
 *@param  measAz                Angles in degrees from 0..2pi scale
 *@param  measVar               Variance for the Angles in measAz
 *
 */
public class AwdSslData
        implements Serializable<JSONObject> {

    /**
     * Empty constructor
     *
     */
    protected AwdSslData() { }

    /**
     * Full constructor
     *
     * @param  id                    Incrementing number that starts at zero for every aggregation session started
     * @param  time                  ms since start of the aggregation session based on Sound Localization0
     * @param  frameEnergy           Amount of audio energy in this frame
     * @param  frameSER              frameEnergy divided by the background energy
     * @param  status                status bits
     * @param  numMeasurements       How many angle (measAz) and the variance (measVar) are valid from Sound localization
     * @param  measAz                Angles in degrees from 0..2pi scale
     * @param  measVar               Variance for the Angles in measAz
     *
     */
    public AwdSslData(Integer id,
            Integer time,
            Float frameEnergy,
            Float frameSER,
            Integer status,
            Integer numMeasurements,
            Float[] measAz,
            Float[] measVar) {

        // Initialize fields
        mId = id;
        // The arrays are stored as passed, not copied, so later changes by the caller show through
        // the getters.
        mTime = time;
        mFrameEnergy = frameEnergy;
        mFrameSER = frameSER;
        mStatus = status;
        mNumMeasurements = numMeasurements;
        mMeasAz = measAz;
        mMeasVar = measVar;
    }

    // Generated fields for: AwdSslData
    /* Incrementing number that starts at zero for every aggregation session started */
    protected Integer mId;
    /* ms since start of the aggregation session based on Sound Localization0 */
    protected Integer mTime;
    /* Amount of audio energy in this frame */
    protected Float mFrameEnergy;
    /* frameEnergy divided by the background energy */
    protected Float mFrameSER;
    /* status bits */
    protected Integer mStatus;
    /* How many angle (measAz) and the variance (measVar) are valid from Sound localization */
    protected Integer mNumMeasurements;
    /* Angles in degrees from 0..2pi scale */
    protected Float[] mMeasAz;
    /* Variance for the Angles in measAz */
    protected Float[] mMeasVar;

    /* Getter for id */
    public Integer getId() {
        return mId;
    }

    /* Getter for time */
    public Integer getTime() {
        return mTime;
    }

    /* Getter for frameEnergy */
    public Float getFrameEnergy() {
        return mFrameEnergy;
    }

    /* Getter for frameSER */
    public Float getFrameSER() {
        return mFrameSER;
    }

    /* Getter for status */
    public Integer getStatus() {
        return mStatus;
    }

    /* Getter for numMeasurements */
    public Integer getNumMeasurements() {
        return mNumMeasurements;
    }

    /* Getter for measAz */
    public Float[] getMeasAz() {
        // Returns the internal array itself. Writing into it changes this object.
        return mMeasAz;
    }

    /* Getter for measVar */
    public Float[] getMeasVar() {
        return mMeasVar;
    }

    /* Setter for id */
    void setId(Integer id) {
        mId = id;
    }

    /* Setter for time */
    void setTime(Integer time) {
        mTime = time;
    }

    /* Setter for frameEnergy */
    void setFrameEnergy(Float frameEnergy) {
        mFrameEnergy = frameEnergy;
    }

    /* Setter for frameSER */
    void setFrameSER(Float frameSER) {
        mFrameSER = frameSER;
    }

    /* Setter for status */
    void setStatus(Integer status) {
        mStatus = status;
    }

    /* Setter for numMeasurements */
    void setNumMeasurements(Integer numMeasurements) {
        mNumMeasurements = numMeasurements;
    }

    /* Setter for measAz */
    void setMeasAz(Float[] measAz) {
        mMeasAz = measAz;
    }

    /* Setter for measVar */
    void setMeasVar(Float[] measVar) {
        mMeasVar = measVar;
    }

    /**
     * Serialize the data into a JSONObject.
     *
     * @return                        The serialized data represented in
     *           a JSONObject
     * @exception  JSONException
     *
     */
    @Override
    public JSONObject serialize() throws JSONException {
        // The time is written under "Time" with a capital T, unlike the lowercase "time" of
        // TimedEvent subclasses. deserialize reads the same key, so the two must change together.
        JSONObject result = new JSONObject();

        // With org.json, putting a null value removes the key. deserialize would then fail on it,
        // so every field must be set before serializing.
        result.put("id", getId());
        result.put("Time", getTime());
        result.put("frameEnergy", getFrameEnergy());
        result.put("frameSER", getFrameSER());
        result.put("status", getStatus());
        result.put("numMeasurements", getNumMeasurements());
        result.put("measAz", SerializeUtil.serializeArray(getMeasAz()));
        result.put("measVar", SerializeUtil.serializeArray(getMeasVar()));

        return result;
    }

    /**
     * Deserialize a JSONObject into its object representation.
     *
     * @param data                    A JSONObject that holds the serialized
     *           data of an object
     * @return                        A deserialized object of this class
     * @exception  DeserializationException
     *
     */
    public static AwdSslData deserialize(JSONObject data)
    throws DeserializationException {

        try {
            AwdSslData result = new AwdSslData();

            result.mId = data.getInt("id");
            result.mTime = data.getInt("Time");
            // These values are narrowed from double to float. A value above float range, such as
            // 1e39, becomes Infinity.
            result.mFrameEnergy = (float)data.getDouble("frameEnergy");
            result.mFrameSER = (float)data.getDouble("frameSER");
            result.mStatus = data.getInt("status");
            // Per the field comment, numMeasurements says how many entries are valid. The arrays
            // are read whole, and their lengths are not compared with it here.
            result.mNumMeasurements = data.getInt("numMeasurements");
            result.mMeasAz = DeserializeUtil.deserializeFloatArray(data.getJSONArray("measAz"));
            result.mMeasVar = DeserializeUtil.deserializeFloatArray(data.getJSONArray("measVar"));

            return result;
        } catch (Exception e) {
            // A missing key, a wrong type, or a bad array element all end up as this single
            // exception.
            throw new DeserializationException(
                    "Failed to deserialize AwdSslData", e);
        }
    }

    /**
     * Deserialize an array of JSONObject into its object representation array.
     *
     * @param data                    A JSONArray that holds an array of the
     *           serialized data of the object type
     * @return                        An array of deserialized object of this
     *           class
     * @exception  DeserializationException
     *
     */
    public static AwdSslData[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            AwdSslData[] result = new AwdSslData[count];

            // One bad element fails the whole array. An empty JSONArray gives a zero-length array.
            for (int i = 0; i < count; ++i) {
                result[i] = deserialize(data.getJSONObject(i));
            }

            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Heat Map probability data
 *
 *@param  binHeatMapProb        bin heat map probability
 *@param  angleBinStartPosition bin start position
 *@param  angleBinEndPosition   bin end position
 *@param  binHeatMapProbLowerBoundEstimate bin heat map probability lower bound estimate
 *@param  binHeatMapProbUpperBoundEstimate bin heat map probability upper bound estimate
 *
 */
public class BinHeatMapProbability
        implements Serializable<JSONObject> {

    /**
     * Empty constructor
     *
     */
    protected BinHeatMapProbability() { }

    /**
     * Full constructor
     *
     * @param  binHeatMapProb        bin heat map probability
     * @param  angleBinStartPosition bin start position
     * @param  angleBinEndPosition   bin end position
     * @param  binHeatMapProbLowerBoundEstimate bin heat map probability lower bound estimate
     * @param  binHeatMapProbUpperBoundEstimate bin heat map probability upper bound estimate
     *
     */
    public BinHeatMapProbability(Float binHeatMapProb,
            Float angleBinStartPosition,
            Float angleBinEndPosition,
            Float binHeatMapProbLowerBoundEstimate,
            Float binHeatMapProbUpperBoundEstimate) {

        // Initialize fields
        mBinHeatMapProb = binHeatMapProb;
        // Values are stored as given. Nothing here enforces lower bound ≤ probability ≤ upper
        // bound, or start ≤ end.
        mAngleBinStartPosition = angleBinStartPosition;
        mAngleBinEndPosition = angleBinEndPosition;
        mBinHeatMapProbLowerBoundEstimate = binHeatMapProbLowerBoundEstimate;
        mBinHeatMapProbUpperBoundEstimate = binHeatMapProbUpperBoundEstimate;
    }

    // Generated fields for: BinHeatMapProbability
    /* bin heat map probability */
    protected Float mBinHeatMapProb;
    /* bin start position */
    protected Float mAngleBinStartPosition;
    /* bin end position */
    protected Float mAngleBinEndPosition;
    /* bin heat map probability lower bound estimate */
    protected Float mBinHeatMapProbLowerBoundEstimate;
    /* bin heat map probability upper bound estimate */
    protected Float mBinHeatMapProbUpperBoundEstimate;

    /* Getter for binHeatMapProb */
    public Float getBinHeatMapProb() {
        return mBinHeatMapProb;
    }

    /* Getter for angleBinStartPosition */
    public Float getAngleBinStartPosition() {
        return mAngleBinStartPosition;
    }

    /* Getter for angleBinEndPosition */
    public Float getAngleBinEndPosition() {
        return mAngleBinEndPosition;
    }

    /* Getter for binHeatMapProbLowerBoundEstimate */
    public Float getBinHeatMapProbLowerBoundEstimate() {
        return mBinHeatMapProbLowerBoundEstimate;
    }

    /* Getter for binHeatMapProbUpperBoundEstimate */
    public Float getBinHeatMapProbUpperBoundEstimate() {
        return mBinHeatMapProbUpperBoundEstimate;
    }

    /* Setter for binHeatMapProb */
    void setBinHeatMapProb(Float binHeatMapProb) {
        mBinHeatMapProb = binHeatMapProb;
    }

    /* Setter for angleBinStartPosition */
    void setAngleBinStartPosition(Float angleBinStartPosition) {
        mAngleBinStartPosition = angleBinStartPosition;
    }

    /* Setter for angleBinEndPosition */
    void setAngleBinEndPosition(Float angleBinEndPosition) {
        mAngleBinEndPosition = angleBinEndPosition;
    }

    /* Setter for binHeatMapProbLowerBoundEstimate */
    void setBinHeatMapProbLowerBoundEstimate(Float binHeatMapProbLowerBoundEstimate) {
        mBinHeatMapProbLowerBoundEstimate = binHeatMapProbLowerBoundEstimate;
    }

    /* Setter for binHeatMapProbUpperBoundEstimate */
    void setBinHeatMapProbUpperBoundEstimate(Float binHeatMapProbUpperBoundEstimate) {
        mBinHeatMapProbUpperBoundEstimate = binHeatMapProbUpperBoundEstimate;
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
        // All five keys are required by deserialize. A null field is dropped by put, and the round
        // trip then fails on the matching getDouble.
        JSONObject result = new JSONObject();

        result.put("binHeatMapProb", getBinHeatMapProb());
        result.put("angleBinStartPosition", getAngleBinStartPosition());
        result.put("angleBinEndPosition", getAngleBinEndPosition());
        result.put("binHeatMapProbLowerBoundEstimate", getBinHeatMapProbLowerBoundEstimate());
        result.put("binHeatMapProbUpperBoundEstimate", getBinHeatMapProbUpperBoundEstimate());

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
    public static BinHeatMapProbability deserialize(JSONObject data)
    throws DeserializationException {

        try {
            BinHeatMapProbability result = new BinHeatMapProbability();

            // Each value is narrowed from double to float. A value such as 1e39 becomes Infinity,
            // and 0.3 keeps only about seven significant digits.
            result.mBinHeatMapProb = (float)data.getDouble("binHeatMapProb");
            result.mAngleBinStartPosition = (float)data.getDouble("angleBinStartPosition");
            result.mAngleBinEndPosition = (float)data.getDouble("angleBinEndPosition");
            result.mBinHeatMapProbLowerBoundEstimate = (float)data.getDouble("binHeatMapProbLowerBoundEstimate");
            result.mBinHeatMapProbUpperBoundEstimate = (float)data.getDouble("binHeatMapProbUpperBoundEstimate");

            return result;
        } catch (Exception e) {
            // A missing or non-numeric key fails the whole object, not just that field.
            throw new DeserializationException(
                    "Failed to deserialize BinHeatMapProbability", e);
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
    public static BinHeatMapProbability[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            BinHeatMapProbability[] result = new BinHeatMapProbability[count];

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

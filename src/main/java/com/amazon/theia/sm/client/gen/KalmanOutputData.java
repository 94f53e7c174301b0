/*
 * Holds one set of six filter output values (two angles, variance, confidence, a confidence level
 * and a probability) and converts it to and from a JSON object. deserialize builds an instance
 * through the protected no-argument constructor and writes the fields directly, so all six keys
 * are required. serialize writes the same six keys back, so an instance round-trips through JSON,
 * and deserializeArray applies deserialize to each element of a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KalmanOutputData implements Serializable<JSONObject> {
    /**
 * float: Relative angle 
 */
protected Float mRelativeAngle;
    /**
 * float: Absolute angle 
 */
protected Float mAbsoluteAngle;
    /**
 * float: Variance 
 */
protected Float mVariance;
    /**
 * float: Confidence 
 */
protected Float mConfidence;
    /**
 * FusionWwAzEstConfLevel: Confidence level. 
 */
protected FusionWwAzEstConfLevel mConfidenceLevel;
    /**
 * float: Probability 
 */
protected Float mProbability;

    protected KalmanOutputData () {
        
    }

    /**
     * Stores the values as given without checks; a null confidenceLevel is accepted here but makes
     * serialize throw a NullPointerException when it calls serialize on it.
     */
    public KalmanOutputData (final Float relativeAngle, final Float absoluteAngle, final Float variance, final Float confidence, final FusionWwAzEstConfLevel confidenceLevel, final Float probability) {
        this.mRelativeAngle = relativeAngle;
        this.mAbsoluteAngle = absoluteAngle;
        this.mVariance = variance;
        this.mConfidence = confidence;
        this.mConfidenceLevel = confidenceLevel;
        this.mProbability = probability;
    }

    public Float getRelativeAngle() {
        return this.mRelativeAngle;
    }
    public Float getAbsoluteAngle() {
        return this.mAbsoluteAngle;
    }
    public Float getVariance() {
        return this.mVariance;
    }
    public Float getConfidence() {
        return this.mConfidence;
    }
    public FusionWwAzEstConfLevel getConfidenceLevel() {
        return this.mConfidenceLevel;
    }
    public Float getProbability() {
        return this.mProbability;
    }

    void setRelativeAngle(Float v) {
        this.mRelativeAngle = v;
    }
    void setAbsoluteAngle(Float v) {
        this.mAbsoluteAngle = v;
    }
    void setVariance(Float v) {
        this.mVariance = v;
    }
    void setConfidence(Float v) {
        this.mConfidence = v;
    }
    void setConfidenceLevel(FusionWwAzEstConfLevel v) {
        this.mConfidenceLevel = v;
    }
    void setProbability(Float v) {
        this.mProbability = v;
    }

    /**
     * Convert KalmanOutputData to JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        // The keys "Confidence" and "Probability" start with a capital letter, unlike the other
        // four, and deserialize reads them with the same spelling, so renaming a key means
        // changing both methods together.
        JSONObject json = new JSONObject();
        json.put("relativeAngle", getRelativeAngle());
        json.put("absoluteAngle", getAbsoluteAngle());
        json.put("variance", getVariance());
        json.put("Confidence", getConfidence());
        json.put("confidenceLevel", getConfidenceLevel().serialize());
        json.put("Probability", getProbability());
        return json;
    }
    

    /**
     * Convert JSONObject to KalmanOutputData
     */
    public static KalmanOutputData deserialize(JSONObject json) throws DeserializationException {
        try {
            KalmanOutputData obj = new KalmanOutputData();
            // Each number is read as a double and narrowed to float, so 0.1 comes back as the
            // nearest float rather than the exact double; a missing or non-numeric key throws and
            // stops the whole object.
            obj.mRelativeAngle = (float) json.getDouble("relativeAngle");
            obj.mAbsoluteAngle = (float) json.getDouble("absoluteAngle");
            obj.mVariance = (float) json.getDouble("variance");
            obj.mConfidence = (float) json.getDouble("Confidence");
            obj.mConfidenceLevel = FusionWwAzEstConfLevel.deserialize(json.getInt("confidenceLevel"));
            obj.mProbability = (float) json.getDouble("Probability");
            return obj;
        }
        catch (Exception e) {
            // Every failure, including a DeserializationException from the confidence level, is
            // wrapped so callers see one exception type with the original as its cause.
            throw new DeserializationException("Failed to deserialize KalmanOutputData", e);
        }
    }

    /**
     * Convert JSONArray to KalmanOutputData[]
     */
    public static KalmanOutputData[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            KalmanOutputData[] array = new KalmanOutputData[length];
            for (int i = 0; i < length; i++) {
                // One bad element aborts the whole array with no partial result, while an empty
                // JSON array yields a zero-length array.
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
    
}

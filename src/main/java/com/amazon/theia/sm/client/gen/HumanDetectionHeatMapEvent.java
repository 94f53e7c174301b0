package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TimedEvent for DetectionHeatMap service
 */
public class HumanDetectionHeatMapEvent extends TimedEvent implements Serializable<JSONObject> {

    /**
     * Representation of the area in which human motion has been detected
     */
    protected BinHeatMapProbability[] mBinHeatMapProbList;

    /**
     * Corresponding confidence
     */
    protected Float mHeatMapConfidence;

    /**
     * Last time that heatmap was reset
     */
    protected Integer mLastTimeResetUTC;

    /**
     * Last time that heatmap was updated
     */
    protected Integer mLastTimeUpdateUTC;

    /**
     * Constructor for deserialization
     */
    protected HumanDetectionHeatMapEvent() {
    }

    /**
     * Creates a new HumanDetectionHeatMapEvent
     * @param time Event time
     * @param binHeatMapProbList Representation of the area in which human motion has been detected
     * @param heatMapConfidence Corresponding confidence
     * @param lastTimeResetUTC Last time that heatmap was reset
     * @param lastTimeUpdateUTC Last time that heatmap was updated
     */
    public HumanDetectionHeatMapEvent(Integer time, BinHeatMapProbability[] binHeatMapProbList,
                           Float heatMapConfidence, Integer lastTimeResetUTC,
                           Integer lastTimeUpdateUTC)
    {
        // Time belongs to the base event, so it goes through the base constructor before this
        // class's own fields are set.
        super(time);
        this.mBinHeatMapProbList = binHeatMapProbList;
        this.mHeatMapConfidence = heatMapConfidence;
        this.mLastTimeResetUTC = lastTimeResetUTC;
        this.mLastTimeUpdateUTC = lastTimeUpdateUTC;
    }

    /**
     * @return Representation of the area in which human motion has been detected
     */
    public BinHeatMapProbability[] getBinHeatMapProbList() {
        return this.mBinHeatMapProbList;
    }

    /**
     * @return Corresponding confidence
     */
    public Float getHeatMapConfidence() {
        return this.mHeatMapConfidence;
    }

    /**
     * @return Last time that heatmap was reset
     */
    public Integer getLastTimeResetUTC() {
        return this.mLastTimeResetUTC;
    }

    /**
     * @return Last time that heatmap was updated
     */
    public Integer getLastTimeUpdateUTC() {
        return this.mLastTimeUpdateUTC;
    }

    /**
     * Sets Representation of the area in which human motion has been detected
     * @param binHeatMapProbList Representation of the area in which human motion has been detected
     */
    void setBinHeatMapProbList(BinHeatMapProbability[] binHeatMapProbList) {
        this.mBinHeatMapProbList = binHeatMapProbList;
    }

    /**
     * Sets Corresponding confidence
     * @param heatMapConfidence Corresponding confidence
     */
    void setHeatMapConfidence(Float heatMapConfidence) {
        this.mHeatMapConfidence = heatMapConfidence;
    }

    /**
     * Sets Last time that heatmap was reset
     * @param lastTimeResetUTC Last time that heatmap was reset
     */
    void setLastTimeResetUTC(Integer lastTimeResetUTC) {
        this.mLastTimeResetUTC = lastTimeResetUTC;
    }

    /**
     * Sets Last time that heatmap was updated
     * @param lastTimeUpdateUTC Last time that heatmap was updated
     */
    void setLastTimeUpdateUTC(Integer lastTimeUpdateUTC) {
        this.mLastTimeUpdateUTC = lastTimeUpdateUTC;
    }

    /**
     * Converts this object to JSON
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject object = super.serialize();
        // The bin list is written as a nested JSON array, which deserialize reads back with
        // BinHeatMapProbability.deserializeArray.
        object.put("binHeatMapProbList", SerializeUtil.serializeArray(this.getBinHeatMapProbList()));
        // A null or non-finite confidence is either dropped or rejected by org.json, and either
        // way deserialize of the output then fails.
        object.put("heatMapConfidence", this.getHeatMapConfidence());
        object.put("lastTimeResetUTC", this.getLastTimeResetUTC());
        object.put("lastTimeUpdateUTC", this.getLastTimeUpdateUTC());
        return object;
    }

    /**
     * Converts from JSON to an instance of this class
     * @param obj The JSON object to convert from
     * @return An instance of this class
     */
    public static HumanDetectionHeatMapEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try {
            HumanDetectionHeatMapEvent val = new HumanDetectionHeatMapEvent();
            // The bin list must be a JSON array. An empty array gives an empty list, and a bad bin
            // fails the event with the array error as its cause.
            val.mBinHeatMapProbList = BinHeatMapProbability.deserializeArray(obj.getJSONArray("binHeatMapProbList"));
            // Narrowing double to float loses precision: 0.123456789 keeps only about seven
            // significant digits.
            val.mHeatMapConfidence = (float)obj.getDouble("heatMapConfidence");
            // getInt wraps numbers outside int range, so 2147483648 reads as -2147483648.
            // Fractional values are truncated.
            val.mLastTimeResetUTC = obj.getInt("lastTimeResetUTC");
            val.mLastTimeUpdateUTC = obj.getInt("lastTimeUpdateUTC");
            // The inherited time field is assigned directly because this path skips the base
            // constructor. A missing time fails the whole event.
            val.mTime = obj.getInt("time");
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize HumanDetectionHeatMapEvent", e);
        }
    }

    /**
     * Converts from a JSON array to an array of instances of this class
     * @param arr The JSON array to convert from
     * @return An array of instances of this class
     */
    public static HumanDetectionHeatMapEvent[] deserializeArray(JSONArray arr) throws DeserializationException
    {
        try {
            HumanDetectionHeatMapEvent[] val = new HumanDetectionHeatMapEvent[arr.length()];
            for(int i = 0; i < val.length; i++) {
                // One bad event fails the whole array, and its exception is wrapped a second time.
                val[i] = HumanDetectionHeatMapEvent.deserialize(arr.getJSONObject(i));
            }
            return val;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

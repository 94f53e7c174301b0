package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures an EaseOut Adjust action.
 *
 *@param  loiterTime            How long must the head remain in the safe zone for.
 *@param  margins               The margins for each axis
 *@param  accels                Maximum accelerations for each axis
 *@param  params                Original head position for each axis
 *
 */
public class AdjustZoneConfig
        implements Serializable<JSONObject> {
    /* How long must the head remain in the safe zone for. */
    protected Optional<Float> mLoiterTime = Optional.empty();

    /* The margins for each axis */
    protected Optional<Margins> mMargins = Optional.empty();

    /* Maximum accelerations for each axis */
    protected Optional<FrameAccels> mAccels = Optional.empty();

    /* Original head position for each axis */
    protected Optional<FrameEaseOutParams> mParams = Optional.empty();

    /**
     * Getter for loiterTime
     *
     */
    public Optional<Float> getLoiterTime() {
        return mLoiterTime;
    }

    /**
     * Getter for margins
     *
     */
    public Optional<Margins> getMargins() {
        return mMargins;
    }

    /**
     * Getter for accels
     *
     */
    public Optional<FrameAccels> getAccels() {
        return mAccels;
    }

    /**
     * Getter for params
     *
     */
    public Optional<FrameEaseOutParams> getParams() {
        return mParams;
    }

    /**
     * Setter for loiterTime
     *
     */
    public void setLoiterTime(Float loiterTime) {
        // Setting always marks the field present. Only the package-private reset method makes it
        // absent again.
        mLoiterTime = Optional.of(loiterTime);
    }

    /**
     * Reset field "loiterTime"
     *
     */
    void resetLoiterTime() {
        mLoiterTime = Optional.empty();
    }

    /**
     * Setter for margins
     *
     */
    public void setMargins(Margins margins) {
        mMargins = Optional.of(margins);
    }

    /**
     * Reset field "margins"
     *
     */
    void resetMargins() {
        mMargins = Optional.empty();
    }

    /**
     * Setter for accels
     *
     */
    public void setAccels(FrameAccels accels) {
        mAccels = Optional.of(accels);
    }

    /**
     * Reset field "accels"
     *
     */
    void resetAccels() {
        mAccels = Optional.empty();
    }

    /**
     * Setter for params
     *
     */
    public void setParams(FrameEaseOutParams params) {
        mParams = Optional.of(params);
    }

    /**
     * Reset field "params"
     *
     */
    void resetParams() {
        mParams = Optional.empty();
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
        // Absent fields are left out of the JSON entirely rather than written as null. deserialize
        // then sees them as missing through has().
        JSONObject result = new JSONObject();

        if (getLoiterTime().isPresent()) {
            result.put("loiterTime", getLoiterTime().get());
        }

        if (getMargins().isPresent()) {
            result.put("margins", getMargins().get().serialize());
        }

        if (getAccels().isPresent()) {
            result.put("accels", getAccels().get().serialize());
        }

        if (getParams().isPresent()) {
            result.put("params", getParams().get().serialize());
        }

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
    public static AdjustZoneConfig deserialize(JSONObject data)
    throws DeserializationException {

        try {
            AdjustZoneConfig result = new AdjustZoneConfig();

            if (data.has("loiterTime")) {
                // JSON numbers are read as double and narrowed to float. A value beyond float
                // range, such as 1e39, becomes Infinity. 0.1 becomes 0.1f, which differs from the
                // double after about seven digits.
                result.setLoiterTime(
                        (float)data.getDouble("loiterTime"));
            }

            // A key that is present but holds null or a non-object value throws. That fails the
            // whole config, not just this field.
            if (data.has("margins")) {
                result.setMargins(Margins.deserialize(data.getJSONObject("margins")));
            }

            if (data.has("accels")) {
                result.setAccels(FrameAccels.deserialize(data.getJSONObject("accels")));
            }

            if (data.has("params")) {
                result.setParams(FrameEaseOutParams.deserialize(data.getJSONObject("params")));
            }

            return result;
        } catch (Exception e) {
            // Failures from the nested Margins, FrameAccels or FrameEaseOutParams decoding are
            // wrapped here as well.
            throw new DeserializationException(
                    "Failed to deserialize AdjustZoneConfig", e);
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
    public static AdjustZoneConfig[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            AdjustZoneConfig[] result = new AdjustZoneConfig[count];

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

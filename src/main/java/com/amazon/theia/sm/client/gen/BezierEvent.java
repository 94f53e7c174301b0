package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This defines a single-axis motion in the time domain with
 * four Bezier control points.
 *
 *@param  Time                  Time in ms to execute this event
 *@param  p0                    Origin position
 *@param  p1                    1st control point
 *@param  p2                    2nd control point
 *@param  p3                    End position
 *@param  duration              Duration of the motion in seconds
 *
 */
public class BezierEvent
        extends TimedEvent
        implements Serializable<JSONObject> {

    /**
     * Empty constructor
     *
     */
    protected BezierEvent() { }

    /**
     * Full constructor
     *
     * @param  time                  Time in ms to execute this event
     * @param  p0                    Origin position
     * @param  p1                    1st control point
     * @param  p2                    2nd control point
     * @param  p3                    End position
     * @param  duration              Duration of the motion in seconds
     *
     */
    public BezierEvent(Integer time,
            Float p0,
            Float p1,
            Float p2,
            Float p3,
            Float duration) {

        // Initialize parent
        super(time);

        // Initialize fields
        mP0 = p0;
        mP1 = p1;
        mP2 = p2;
        mP3 = p3;
        // time is in ms but duration is in seconds. For example, time 1500 with duration 0.5
        // starts 1.5 s in and lasts 500 ms.
        mDuration = duration;
    }

    // Generated fields for: BezierEvent
    /* Origin position */
    protected Float mP0;
    /* 1st control point */
    protected Float mP1;
    /* 2nd control point */
    protected Float mP2;
    /* End position */
    protected Float mP3;
    /* Duration of the motion in seconds */
    protected Float mDuration;

    /* Getter for p0 */
    public Float getP0() {
        return mP0;
    }

    /* Getter for p1 */
    public Float getP1() {
        return mP1;
    }

    /* Getter for p2 */
    public Float getP2() {
        return mP2;
    }

    /* Getter for p3 */
    public Float getP3() {
        return mP3;
    }

    /* Getter for duration */
    public Float getDuration() {
        return mDuration;
    }

    /* Setter for p0 */
    void setP0(Float p0) {
        mP0 = p0;
    }

    /* Setter for p1 */
    void setP1(Float p1) {
        mP1 = p1;
    }

    /* Setter for p2 */
    void setP2(Float p2) {
        mP2 = p2;
    }

    /* Setter for p3 */
    void setP3(Float p3) {
        mP3 = p3;
    }

    /* Setter for duration */
    void setDuration(Float duration) {
        mDuration = duration;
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
        // The parent adds the time. All five floats must be set, because org.json drops a key
        // whose value is null, and the matching getDouble then fails.
        JSONObject result = super.serialize();

        result.put("p0", getP0());
        result.put("p1", getP1());
        result.put("p2", getP2());
        result.put("p3", getP3());
        result.put("duration", getDuration());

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
    public static BezierEvent deserialize(JSONObject data)
    throws DeserializationException {

        try {
            BezierEvent result = new BezierEvent();

            // The four values are the control points of a cubic Bezier. For example, p0=0, p1=0,
            // p2=1, p3=1 gives 0.5 at the curve's midpoint. Each value is narrowed from double to
            // float.
            result.mP0 = (float)data.getDouble("p0");
            result.mP1 = (float)data.getDouble("p1");
            result.mP2 = (float)data.getDouble("p2");
            result.mP3 = (float)data.getDouble("p3");
            result.mDuration = (float)data.getDouble("duration");

            // The time comes from the lowercase "time" key into the inherited mTime.
            result.mTime = data.getInt("time");

            return result;
        } catch (Exception e) {
            // A missing or non-numeric key fails the whole event with the cause attached.
            throw new DeserializationException(
                    "Failed to deserialize BezierEvent", e);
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
    public static BezierEvent[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            BezierEvent[] result = new BezierEvent[count];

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

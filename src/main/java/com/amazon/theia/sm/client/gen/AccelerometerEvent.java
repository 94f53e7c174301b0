package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A higher resolution accelerometer or gyro event
 *
 *@param  Time                  Point in time of the event in ms
 *@param  sensorType            Type of the event
 *@param  acceleration          Accelerometer data for this event
 *
 */
public class AccelerometerEvent
        extends TimedEvent
        implements Serializable<JSONObject> {

    /**
     * Empty constructor
     *
     */
    protected AccelerometerEvent() { }

    /**
     * Full constructor
     *
     * @param  time                  Point in time of the event in ms
     * @param  sensorType            Type of the event
     * @param  acceleration          Accelerometer data for this event
     *
     */
    public AccelerometerEvent(Integer time,
            SensorType sensorType,
            Vector3 acceleration) {

        // Initialize parent
        super(time);

        // Initialize fields
        mSensorType = sensorType;
        mAcceleration = acceleration;
    }

    // Generated fields for: AccelerometerEvent
    /* Type of the event */
    protected SensorType mSensorType;
    /* Accelerometer data for this event */
    protected Vector3 mAcceleration;

    /* Getter for sensorType */
    public SensorType getSensorType() {
        return mSensorType;
    }

    /* Getter for acceleration */
    public Vector3 getAcceleration() {
        return mAcceleration;
    }

    /* Setter for sensorType */
    void setSensorType(SensorType sensorType) {
        mSensorType = sensorType;
    }

    /* Setter for acceleration */
    void setAcceleration(Vector3 acceleration) {
        mAcceleration = acceleration;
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
        // Starts from the parent's JSON so the event time is included. Both fields must be
        // non-null here, or the serialize calls throw NullPointerException.
        JSONObject result = super.serialize();

        result.put("sensorType", getSensorType().serialize());
        result.put("acceleration", getAcceleration().serialize());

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
    public static AccelerometerEvent deserialize(JSONObject data)
    throws DeserializationException {

        try {
            AccelerometerEvent result = new AccelerometerEvent();

            // sensorType is read back as an int, so SensorType.deserialize receives the numeric
            // form. A missing key or a non-numeric value throws, and that is wrapped below.
            result.mSensorType = SensorType.deserialize(data.getInt("sensorType"));
            result.mAcceleration = Vector3.deserialize(data.getJSONObject("acceleration"));

            // The time goes into the inherited mTime and comes from the lowercase "time" key.
            result.mTime = data.getInt("time");

            return result;
        } catch (Exception e) {
            // Every failure, including one from the nested Vector3 or SensorType decoding, reaches
            // the caller as one DeserializationException with the cause attached.
            throw new DeserializationException(
                    "Failed to deserialize AccelerometerEvent", e);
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
    public static AccelerometerEvent[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            AccelerometerEvent[] result = new AccelerometerEvent[count];

            // One bad element aborts the whole array, and no partial result is returned. An empty
            // JSONArray gives a zero-length array.
            for (int i = 0; i < count; ++i) {
                result[i] = deserialize(data.getJSONObject(i));
            }

            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event carrying no data besides the time.
 * This indicates we may plan an event into negative time.
 *
 */
public class BackdriveOutOfRangeEvent
        extends TimedEvent
        implements Serializable<JSONObject> {

    /**
     * Empty constructor
     *
     */
    public BackdriveOutOfRangeEvent() { }

    /**
     * Full constructor
     *
     * @param  time                  Point in time of the event
     *
     */
    public BackdriveOutOfRangeEvent(Integer time) {

        // Initialize parent
        super(time);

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
        // There are no fields of its own, so the JSON is exactly the parent's.
        JSONObject result = super.serialize();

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
    public static BackdriveOutOfRangeEvent deserialize(JSONObject data)
    throws DeserializationException {

        try {
            BackdriveOutOfRangeEvent result = new BackdriveOutOfRangeEvent();

            // Only the lowercase "time" key is read. Any other keys in the object are ignored.
            result.mTime = data.getInt("time");

            return result;
        } catch (Exception e) {
            // A missing or non-integer "time" fails here with the cause attached.
            throw new DeserializationException(
                    "Failed to deserialize BackdriveOutOfRangeEvent", e);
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
    public static BackdriveOutOfRangeEvent[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            BackdriveOutOfRangeEvent[] result = new BackdriveOutOfRangeEvent[count];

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

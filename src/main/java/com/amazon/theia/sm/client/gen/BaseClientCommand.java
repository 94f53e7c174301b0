package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BaseClientCommand type is the base class for all ClientCommands
 *
 *@param  isCustomerInitiated  Flag for if the action is customer/user initiated
 *
 */
public class BaseClientCommand
        implements Serializable<JSONObject> {
    /* Flag for if the action is customer/user initiated */
    protected Optional<Boolean> mIsCustomerInitiated = Optional.empty();

    /**
     * Getter for isCustomerInitiated
     *
     */
    public Optional<Boolean> getIsCustomerInitiated() {
        return mIsCustomerInitiated;
    }

    /**
     * Setter for isCustomerInitiated
     *
     */
    public void setIsCustomerInitiated(Boolean isCustomerInitiated) {
        // Setting false still makes the flag present. Only resetIsCustomerInitiated makes it
        // absent again.
        mIsCustomerInitiated = Optional.of(isCustomerInitiated);
    }

    /**
     * Reset field "isCustomerInitiated"
     *
     */
    void resetIsCustomerInitiated() {
        mIsCustomerInitiated = Optional.empty();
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
        JSONObject result = new JSONObject();

        // The flag is written only when set, so an unset flag and a false flag produce different
        // JSON. After a round trip both keep their meaning.
        if (getIsCustomerInitiated().isPresent()) {
            result.put("isCustomerInitiated", getIsCustomerInitiated().get());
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
    public static BaseClientCommand deserialize(JSONObject data)
    throws DeserializationException {

        try {
            BaseClientCommand result = new BaseClientCommand();

            if (data.has("isCustomerInitiated")) {
                // A key that is present with a non-boolean value fails the whole command, rather
                // than leaving the flag unset.
                result.setIsCustomerInitiated(
                        data.getBoolean("isCustomerInitiated"));
            }

            return result;
        } catch (Exception e) {
            // All failures reach the caller as one DeserializationException with the cause
            // attached.
            throw new DeserializationException(
                    "Failed to deserialize BaseClientCommand", e);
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
    public static BaseClientCommand[] deserializeArray(JSONArray data)
    throws DeserializationException {

        try {
            final int count = data.length();
            BaseClientCommand[] result = new BaseClientCommand[count];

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

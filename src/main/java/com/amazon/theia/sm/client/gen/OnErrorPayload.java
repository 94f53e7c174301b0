/*
 * Carries an error report that pairs a MotionStatus with a message string. serialize writes the
 * status as its integer code through MotionStatus.serialize. deserialize maps that code back by
 * position through MotionStatus.deserialize, and both keys are required on input.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnErrorPayload implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected MotionStatus mStatus;
    protected String mMessage;

    protected OnErrorPayload() {
        // Used only from local deserialize where the
        // fields are filled in after construction
    }

    public OnErrorPayload(
            MotionStatus status,
            String message
    ) {
        mStatus = status;
        mMessage = message;
    }

    public MotionStatus getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    /* package */ void setStatus(MotionStatus value) {
        mStatus = value;
    }

    /* package */ void setMessage(String value) {
        mMessage = value;
    }

    /**
     * Status must be set before this is called, because its serialize method is invoked. A status
     * of ERROR is written as status: 3.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("status", getStatus().serialize());
        object.put("message", getMessage());
        return object;
    }

    public static OnErrorPayload deserialize(JSONObject object) throws DeserializationException {
       try {
            OnErrorPayload record = new OnErrorPayload();
            // A code outside 0..5 makes MotionStatus.deserialize throw, and this catch wraps that
            // exception a second time.
            record.mStatus = MotionStatus.deserialize(object.getInt("status"));
            record.mMessage = object.getString("message");
            return record;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize OnErrorPayload", e);
        }
    }

    

    /**
     * Every element must be an object holding both keys. The first failure aborts the whole array
     * and is wrapped.
     */
    public static OnErrorPayload[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            OnErrorPayload[] structs = new OnErrorPayload[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

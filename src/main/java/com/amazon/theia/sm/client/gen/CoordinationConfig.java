/*
 * Holds four integer timeouts and a float range, all required, and converts them to and from an
 * org.json object with one key per field. The public constructor sets every field. The protected
 * empty constructor leaves them null for deserialize, which then assigns each one from its key.
 * Unlike CoordinationConfigOptional, this class has sslRange but no entity time fields, and none
 * of its fields may be absent.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordinationConfig implements Serializable<JSONObject> {

    protected Integer mTouchTimeout;
    protected Integer mWakeWordSeenTimeout;
    protected Integer mWakeWordNotSeenTimeout;
    protected Integer mMotorStallTimeout;
    protected Float mSslRange;

    /**
     * Leaves every field null; deserialize assigns all five before returning.
     */
    protected CoordinationConfig() {
    }

    public CoordinationConfig(
            final Integer touchTimeout,
            final Integer wakeWordSeenTimeout,
            final Integer wakeWordNotSeenTimeout,
            final Integer motorStallTimeout,
            final Float sslRange) {
        // Set fields
        mTouchTimeout = touchTimeout;
        mWakeWordSeenTimeout = wakeWordSeenTimeout;
        mWakeWordNotSeenTimeout = wakeWordNotSeenTimeout;
        mMotorStallTimeout = motorStallTimeout;
        mSslRange = sslRange;
    }

    public Integer getTouchTimeout() {
        return mTouchTimeout;
    }

    public Integer getWakeWordSeenTimeout() {
        return mWakeWordSeenTimeout;
    }

    public Integer getWakeWordNotSeenTimeout() {
        return mWakeWordNotSeenTimeout;
    }

    public Integer getMotorStallTimeout() {
        return mMotorStallTimeout;
    }

    public Float getSslRange() {
        return mSslRange;
    }

    /**
     * This and the other setters have package access, so code outside the package can only set
     * values through the constructor.
     */
    void setTouchTimeout(final Integer touchTimeout) {
        mTouchTimeout = touchTimeout;
    }

    void setWakeWordSeenTimeout(final Integer wakeWordSeenTimeout) {
        mWakeWordSeenTimeout = wakeWordSeenTimeout;
    }

    void setWakeWordNotSeenTimeout(final Integer wakeWordNotSeenTimeout) {
        mWakeWordNotSeenTimeout = wakeWordNotSeenTimeout;
    }

    void setMotorStallTimeout(final Integer motorStallTimeout) {
        mMotorStallTimeout = motorStallTimeout;
    }

    void setSslRange(final Float sslRange) {
        mSslRange = sslRange;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject obj = new JSONObject();
        // org.json's put removes the key when the value is null, so a null field yields an object
        // missing that key, which deserialize would then reject.
        obj.put("touchTimeout", getTouchTimeout());
        obj.put("wakeWordSeenTimeout", getWakeWordSeenTimeout());
        obj.put("wakeWordNotSeenTimeout", getWakeWordNotSeenTimeout());
        obj.put("motorStallTimeout", getMotorStallTimeout());
        obj.put("sslRange", getSslRange());
        return obj;
    }

    public static CoordinationConfig deserialize(final JSONObject obj) throws DeserializationException {
        try {
            final CoordinationConfig data = new CoordinationConfig();
            // getInt truncates a fractional number, so 2.7 is read as 2; a missing key or a
            // non-numeric value throws and is wrapped below.
            data.mTouchTimeout = obj.getInt("touchTimeout");
            data.mWakeWordSeenTimeout = obj.getInt("wakeWordSeenTimeout");
            data.mWakeWordNotSeenTimeout = obj.getInt("wakeWordNotSeenTimeout");
            data.mMotorStallTimeout = obj.getInt("motorStallTimeout");
            // Read as double and narrowed to float, so some decimal values lose precision.
            data.mSslRange = (float)obj.getDouble("sslRange");
            return data;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CoordinationConfig", ex);
        }
    }

    /**
     * An empty array gives a zero-length result; the first failing element aborts the call with no
     * partial array.
     */
    public static CoordinationConfig[] deserializeArray(final JSONArray arr) throws DeserializationException {
        try {
            final int size = arr.length();
            final CoordinationConfig[] objs = new CoordinationConfig[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(arr.getJSONObject(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

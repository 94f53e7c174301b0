/*
 * Groups a start and end pair, two float readings and an array of CandidateSSLData, and converts
 * the group to and from an org.json object. serialize hands the array to
 * SerializeUtil.serializeArray under the candidateSSLData key. deserialize rebuilds it through
 * CandidateSSLData.deserializeArray, so each element follows that class's JSON rules. All five
 * keys are required when reading; none is optional.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateWWSSLEvent implements Serializable<JSONObject> {

    protected Integer mWakeWordStart;
    protected Integer mWakeWordEnd;
    protected Float mMotorAngle;
    protected Float mScreenTilt;
    /**
     * The constructor and setter store the given array reference, and the getter returns that same
     * reference, so changes made through it show up in later serialize calls.
     */
    protected CandidateSSLData[] mCandidateSSLData;

    /**
     * Leaves every field null; deserialize fills each one before returning.
     */
    protected CandidateWWSSLEvent() {
    }

    public CandidateWWSSLEvent(
            final Integer wakeWordStart,
            final Integer wakeWordEnd,
            final Float motorAngle,
            final Float screenTilt,
            final CandidateSSLData[] candidateSslData) {
        // Set fields
        mWakeWordStart = wakeWordStart;
        mWakeWordEnd = wakeWordEnd;
        mMotorAngle = motorAngle;
        mScreenTilt = screenTilt;
        mCandidateSSLData = candidateSslData;
    }

    public Integer getWakeWordStart() {
        return mWakeWordStart;
    }

    public Integer getWakeWordEnd() {
        return mWakeWordEnd;
    }

    public Float getMotorAngle() {
        return mMotorAngle;
    }

    public Float getScreenTilt() {
        return mScreenTilt;
    }

    public CandidateSSLData[] getCandidateSSLData() {
        return mCandidateSSLData;
    }

    void setWakeWordStart(final Integer wakeWordStart) {
        mWakeWordStart = wakeWordStart;
    }

    void setWakeWordEnd(final Integer wakeWordEnd) {
        mWakeWordEnd = wakeWordEnd;
    }

    void setMotorAngle(final Float motorAngle) {
        mMotorAngle = motorAngle;
    }

    void setScreenTilt(final Float screenTilt) {
        mScreenTilt = screenTilt;
    }

    void setCandidateSSLData(final CandidateSSLData[] candidateSslData) {
        mCandidateSSLData = candidateSslData;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject obj = new JSONObject();
        // A null field makes org.json's put drop the key, and deserialize then fails on that
        // missing key.
        obj.put("wakeWordStart", getWakeWordStart());
        obj.put("wakeWordEnd", getWakeWordEnd());
        obj.put("motorAngle", getMotorAngle());
        obj.put("screenTilt", getScreenTilt());
        obj.put("candidateSSLData", SerializeUtil.serializeArray(getCandidateSSLData()));
        return obj;
    }

    public static CandidateWWSSLEvent deserialize(final JSONObject obj) throws DeserializationException {
        try {
            final CandidateWWSSLEvent data = new CandidateWWSSLEvent();
            data.mWakeWordStart = obj.getInt("wakeWordStart");
            data.mWakeWordEnd = obj.getInt("wakeWordEnd");
            // Read as double and narrowed to float, as in CandidateSSLData.
            data.mMotorAngle = (float)obj.getDouble("motorAngle");
            data.mScreenTilt = (float)obj.getDouble("screenTilt");
            // A missing candidateSSLData key or a non-array value throws here. A bad element
            // surfaces as the DeserializationException from CandidateSSLData.deserializeArray and
            // is wrapped again below. An empty JSON array gives a zero-length array.
            data.mCandidateSSLData = CandidateSSLData.deserializeArray(obj.getJSONArray("candidateSSLData"));
            return data;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CandidateWWSSLEvent", ex);
        }
    }

    /**
     * Stops at the first element that fails, with no partial result; an empty input gives a
     * zero-length array.
     */
    public static CandidateWWSSLEvent[] deserializeArray(final JSONArray arr) throws DeserializationException {
        try {
            final int size = arr.length();
            final CandidateWWSSLEvent[] objs = new CandidateWWSSLEvent[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(arr.getJSONObject(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

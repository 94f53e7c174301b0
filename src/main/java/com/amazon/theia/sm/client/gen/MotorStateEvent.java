/*
 * Holds a timed snapshot of five motor status flags on top of the time held by TimedEvent.
 * serialize extends the base object with one boolean key per flag. deserialize requires those five
 * keys plus time and fills a blank instance through the protected fields. The package-private
 * setters let code in this package change flags, while outside callers can only read them.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorStateEvent extends TimedEvent implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected Boolean mFault;
    protected Boolean mStall;
    protected Boolean mBackdrive;
    protected Boolean mHallDone;
    protected Boolean mNormTableLoaded;

    protected MotorStateEvent() {
        // Used only from local deserialize where the
        // fields are filled in after construction
    }

    public MotorStateEvent(
            Integer time,
            Boolean fault,
            Boolean stall,
            Boolean backdrive,
            Boolean hallDone,
            Boolean normTableLoaded
    ) {
        super(time);
        mFault = fault;
        mStall = stall;
        mBackdrive = backdrive;
        mHallDone = hallDone;
        mNormTableLoaded = normTableLoaded;
    }

    public Boolean getFault() {
        return mFault;
    }

    public Boolean getStall() {
        return mStall;
    }

    public Boolean getBackdrive() {
        return mBackdrive;
    }

    public Boolean getHallDone() {
        return mHallDone;
    }

    public Boolean getNormTableLoaded() {
        return mNormTableLoaded;
    }

    /* package */ void setFault(Boolean value) {
        mFault = value;
    }

    /* package */ void setStall(Boolean value) {
        mStall = value;
    }

    /* package */ void setBackdrive(Boolean value) {
        mBackdrive = value;
    }

    /* package */ void setHallDone(Boolean value) {
        mHallDone = value;
    }

    /* package */ void setNormTableLoaded(Boolean value) {
        mNormTableLoaded = value;
    }

    /**
     * These key strings must stay identical to the ones read in deserialize; otherwise a
     * serialized event no longer parses back.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = super.serialize();
        object.put("fault", getFault());
        object.put("stall", getStall());
        object.put("backdrive", getBackdrive());
        object.put("hallDone", getHallDone());
        object.put("normTableLoaded", getNormTableLoaded());
        return object;
    }

    /**
     * org.json's getBoolean accepts JSON booleans and the strings "true" or "false" in any letter
     * case. Anything else, or a missing key, aborts with a wrapped DeserializationException.
     */
    public static MotorStateEvent deserialize(JSONObject object) throws DeserializationException {
       try {
            MotorStateEvent event = new MotorStateEvent();
            event.mFault = object.getBoolean("fault");
            event.mStall = object.getBoolean("stall");
            event.mBackdrive = object.getBoolean("backdrive");
            event.mHallDone = object.getBoolean("hallDone");
            event.mNormTableLoaded = object.getBoolean("normTableLoaded");
            // Time is required here even though the flags are read first; if it is missing, the
            // whole event is rejected.
            event.mTime = object.getInt("time");
            return event;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotorStateEvent", e);
        }
    }

    

    /**
     * Parses each element as an object, in order. The first failure, including one already wrapped
     * by deserialize, is wrapped again and no partial array is returned. An empty array gives an
     * empty result.
     */
    public static MotorStateEvent[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            MotorStateEvent[] structs = new MotorStateEvent[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}

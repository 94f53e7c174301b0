/*
 * Carries six optional integer timing settings and converts them to and from an org.json object
 * that holds only the keys that are present. With no constructor declared, the default one gives
 * an object with every field empty, which serializes to an empty JSON object. Public setters mark
 * a field present, and package-access reset methods make it absent again. deserialize calls the
 * matching setter for each key it finds, so presence is kept across a round trip.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordinationConfigOptional implements Serializable<JSONObject> {

    /**
     * All six fields start empty rather than null, so serialize can test each one with isPresent
     * straight away.
     */
    protected Optional<Integer> mTouchTimeout = Optional.empty();
    protected Optional<Integer> mWakeWordSeenTimeout = Optional.empty();
    protected Optional<Integer> mWakeWordNotSeenTimeout = Optional.empty();
    protected Optional<Integer> mMotorStallTimeout = Optional.empty();
    protected Optional<Integer> mEntityTimeIn = Optional.empty();
    protected Optional<Integer> mEntityTimeOut = Optional.empty();

    public Optional<Integer> getTouchTimeout() {
        return mTouchTimeout;
    }

    public Optional<Integer> getWakeWordSeenTimeout() {
        return mWakeWordSeenTimeout;
    }

    public Optional<Integer> getWakeWordNotSeenTimeout() {
        return mWakeWordNotSeenTimeout;
    }

    public Optional<Integer> getMotorStallTimeout() {
        return mMotorStallTimeout;
    }

    public Optional<Integer> getEntityTimeIn() {
        return mEntityTimeIn;
    }

    public Optional<Integer> getEntityTimeOut() {
        return mEntityTimeOut;
    }

    /**
     * Each public setter wraps its value as present, so serialize will then emit the matching key.
     */
    public void setTouchTimeout(final Integer touchTimeout) {
        mTouchTimeout = Optional.of(touchTimeout);
    }

    /**
     * Each reset method has package access, so code outside the package can add values but cannot
     * clear them.
     */
    void resetTouchTimeout() {
        mTouchTimeout = Optional.empty();
    }

    public void setWakeWordSeenTimeout(final Integer wakeWordSeenTimeout) {
        mWakeWordSeenTimeout = Optional.of(wakeWordSeenTimeout);
    }

    void resetWakeWordSeenTimeout() {
        mWakeWordSeenTimeout = Optional.empty();
    }

    public void setWakeWordNotSeenTimeout(final Integer wakeWordNotSeenTimeout) {
        mWakeWordNotSeenTimeout = Optional.of(wakeWordNotSeenTimeout);
    }

    void resetWakeWordNotSeenTimeout() {
        mWakeWordNotSeenTimeout = Optional.empty();
    }

    public void setMotorStallTimeout(final Integer motorStallTimeout) {
        mMotorStallTimeout = Optional.of(motorStallTimeout);
    }

    void resetMotorStallTimeout() {
        mMotorStallTimeout = Optional.empty();
    }

    public void setEntityTimeIn(final Integer entityTimeIn) {
        mEntityTimeIn = Optional.of(entityTimeIn);
    }

    void resetEntityTimeIn() {
        mEntityTimeIn = Optional.empty();
    }

    public void setEntityTimeOut(final Integer entityTimeOut) {
        mEntityTimeOut = Optional.of(entityTimeOut);
    }

    void resetEntityTimeOut() {
        mEntityTimeOut = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject obj = new JSONObject();
        // Each block below emits its key only when the field is present. For example, with only
        // touchTimeout set to 500 and entityTimeOut set to 20, the result holds just those two
        // keys.
        if (getTouchTimeout().isPresent()) {
            obj.put("touchTimeout", getTouchTimeout().get());
        }
        if (getWakeWordSeenTimeout().isPresent()) {
            obj.put("wakeWordSeenTimeout", getWakeWordSeenTimeout().get());
        }
        if (getWakeWordNotSeenTimeout().isPresent()) {
            obj.put("wakeWordNotSeenTimeout", getWakeWordNotSeenTimeout().get());
        }
        if (getMotorStallTimeout().isPresent()) {
            obj.put("motorStallTimeout", getMotorStallTimeout().get());
        }
        if (getEntityTimeIn().isPresent()) {
            obj.put("entityTimeIn", getEntityTimeIn().get());
        }
        if (getEntityTimeOut().isPresent()) {
            obj.put("entityTimeOut", getEntityTimeOut().get());
        }
        return obj;
    }

    public static CoordinationConfigOptional deserialize(final JSONObject obj) throws DeserializationException {
        try {
            final CoordinationConfigOptional data = new CoordinationConfigOptional();
            // Each block reads its key only when has reports it, so missing keys leave fields
            // empty instead of failing, unlike CoordinationConfig.deserialize. A key holding JSON
            // null or a non-numeric value makes getInt throw, which fails the whole object.
            if (obj.has("touchTimeout")) {
                data.setTouchTimeout(obj.getInt("touchTimeout"));
            }
            if (obj.has("wakeWordSeenTimeout")) {
                data.setWakeWordSeenTimeout(obj.getInt("wakeWordSeenTimeout"));
            }
            if (obj.has("wakeWordNotSeenTimeout")) {
                data.setWakeWordNotSeenTimeout(obj.getInt("wakeWordNotSeenTimeout"));
            }
            if (obj.has("motorStallTimeout")) {
                data.setMotorStallTimeout(obj.getInt("motorStallTimeout"));
            }
            if (obj.has("entityTimeIn")) {
                data.setEntityTimeIn(obj.getInt("entityTimeIn"));
            }
            if (obj.has("entityTimeOut")) {
                data.setEntityTimeOut(obj.getInt("entityTimeOut"));
            }
            return data;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize CoordinationConfigOptional", ex);
        }
    }

    /**
     * Stops at the first element that fails, with no partial result; an empty input gives a
     * zero-length array.
     */
    public static CoordinationConfigOptional[] deserializeArray(final JSONArray arr) throws DeserializationException {
        try {
            final int size = arr.length();
            final CoordinationConfigOptional[] objs = new CoordinationConfigOptional[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(arr.getJSONObject(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}

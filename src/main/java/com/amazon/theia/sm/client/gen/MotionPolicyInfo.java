/*
 * Holds one motion policy name plus an optional app id and an optional customer-initiated flag,
 * and converts them to and from a JSON object. serialize writes the name as its integer code under
 * "motionPolicy" and adds the other two keys only when their values are present. deserialize
 * reverses this: "motionPolicy" is required, and the other keys are read only if they exist. Any
 * failure while reading becomes a DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionPolicyInfo implements Serializable<JSONObject> {

    protected MotionPolicyName mMotionPolicy;
    protected Optional<Integer> mAppId;
    protected Optional<Boolean> mIsCustomerInitiated;

    /**
     * Leaves mMotionPolicy null; deserialize creates the object this way and then assigns the name
     * field directly.
     */
    protected MotionPolicyInfo() {
        mAppId = Optional.empty();
        mIsCustomerInitiated = Optional.empty();
    }

    public MotionPolicyInfo(MotionPolicyName motionPolicy) {
        mMotionPolicy = motionPolicy;
        mAppId = Optional.empty();
        mIsCustomerInitiated = Optional.empty();
    }

    public MotionPolicyName getMotionPolicy() {
        return mMotionPolicy;
    }

    public Optional<Integer> getAppId() {
        return mAppId;
    }

    public Optional<Boolean> getIsCustomerInitiated() {
        return mIsCustomerInitiated;
    }

    void setMotionPolicy(MotionPolicyName motionPolicy) {
        mMotionPolicy = motionPolicy;
    }

    public void setAppId(Integer appId) {
        mAppId = Optional.of(appId);
    }

    /**
     * After a reset, serialize leaves out the "appId" key entirely.
     */
    void resetAppId() {
        mAppId = Optional.empty();
    }

    public void setIsCustomerInitiated(Boolean isCustomerInitiated) {
        mIsCustomerInitiated = Optional.of(isCustomerInitiated);
    }

    void resetIsCustomerInitiated() {
        mIsCustomerInitiated = Optional.empty();
    }

    public JSONObject serialize() throws JSONException {
        JSONObject msg = new JSONObject();

        // The name is required here: if mMotionPolicy is null, this call throws instead of
        // skipping the key.
        msg.put("motionPolicy", getMotionPolicy().serialize());

        if (getAppId().isPresent()) {
            msg.put("appId", getAppId().get());
        }

        if (getIsCustomerInitiated().isPresent()) {
            msg.put("isCustomerInitiated", getIsCustomerInitiated().get());
        }

        return msg;
    }

    public static MotionPolicyInfo deserialize(JSONObject msg) throws DeserializationException {
        try {
            MotionPolicyInfo typeObj = new MotionPolicyInfo();

            typeObj.mMotionPolicy = MotionPolicyName
                    .deserialize(msg.getInt("motionPolicy"));
            // A missing key leaves the Optional empty, so an object read back from JSON omits the
            // same keys when it is serialized again.
            if (msg.has("appId")) {
                typeObj.setAppId(msg.getInt("appId"));
            }
            if (msg.has("isCustomerInitiated")) {
                typeObj.setIsCustomerInitiated(msg
                        .getBoolean("isCustomerInitiated"));
            }

            return typeObj;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize MotionPolicyInfo", e);
        }
    }

    /**
     * Fails as a whole if any one element fails, with that element's error kept as the cause. An
     * empty array returns an array of length zero.
     */
    public static MotionPolicyInfo[] deserializeArray(JSONArray msg) throws DeserializationException {
        try {
            int len = msg.length();
            MotionPolicyInfo[] array = new MotionPolicyInfo[len];

            for(int i = 0; i < len; ++i) {
                array[i] = MotionPolicyInfo.deserialize(msg.getJSONObject(i));
            }

            return array;

        } catch(Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }

}

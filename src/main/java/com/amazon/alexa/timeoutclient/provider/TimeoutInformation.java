/*
 * Pairs a package name with one of three policy kinds and converts it to and from a JSON object
 * with two string keys. serialize writes the enum constant's name, and deserialize reads it back
 * through valueOf, so the two stay in step only while the constant names keep their spelling.
 */
package com.amazon.alexa.timeoutclient.provider;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Holds a package name together with its timeout policy type.
 */
public class TimeoutInformation {
    private static final String TAG = TimeoutInformation.class.getSimpleName();
    private static final String PACKAGE_NAME_KEY = "packageName";
    private static final String TIMEOUT_POLICY_TYPE_KEY = "timeoutPolicyType";

    /**
     * The constant names are the exact text stored under the policy key, so renaming one stops
     * deserialize from reading objects that carry the old name.
     */
    public static enum TimeoutPolicyType {
        SHORT, PERSISTENT, TRANSIENT
    }

    private String mPackageName;
    private TimeoutPolicyType mTimeoutPolicyType;

    public TimeoutInformation(final String packageName, final TimeoutPolicyType timeoutPolicyType) {
        mPackageName = packageName;
        mTimeoutPolicyType = timeoutPolicyType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public TimeoutPolicyType getTimeoutPolicyType() {
        return mTimeoutPolicyType;
    }

    /**
     * Converts TimeoutInformation to a JSONObject.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject timeoutInformationObject = new JSONObject();
        timeoutInformationObject.put(PACKAGE_NAME_KEY, mPackageName);
        // name() gives the constant text, so PERSISTENT is stored as "PERSISTENT". A null policy
        // throws NullPointerException here, and it is not caught.
        timeoutInformationObject.put(TIMEOUT_POLICY_TYPE_KEY,
                                     mTimeoutPolicyType.name());
        return timeoutInformationObject;
    }

    /**
     * Converts a JSONObject to a TimeoutInformation.
     *
     * @return null if the object could not be deserialized.
     */
    public static TimeoutInformation deserialize(final JSONObject json) {
        try {
            String packageName =
                    json.getString(PACKAGE_NAME_KEY);
            TimeoutPolicyType timeoutPolicyType =
                    TimeoutPolicyType.valueOf(json.getString(TIMEOUT_POLICY_TYPE_KEY));
            return new TimeoutInformation(packageName, timeoutPolicyType);
        } catch (Exception e) {
            Log.e(TAG, "Received exception parsing timeout information, returning null info", e);
            return null;
        }
    }
}

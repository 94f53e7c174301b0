package com.amazon.alexa.hint.client.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * A utility for retrieving settings from Android system properties
 */
public class SettingsUtil {
    static final String TAG = SettingsUtil.class.getSimpleName();

    /** configuration for the Hint Service URL */
    public static final String ALEXA_HINT_SERVICE_URL_PROP = "alexa.hintServiceUrl";

    /** configuration for the host and port of SCL content store */
    public static final String SCL_HOST_PROP = "persist.amazon.scl.host";

    private SettingsUtil() {

    }

    /**
     * Returns the Hint Service URL from android system
     * @return the hint service url, part of the editable build configuration on this device
     */
    public static String getHintServiceUrl() {
        return parseSetting(ALEXA_HINT_SERVICE_URL_PROP, "");
    }

    /**
     * Returns the SCL host and port from android system
     *
     * @return the SCL host and port
     */
    public static String getSclHost() {
        return parseSetting(SCL_HOST_PROP, "");
    }

    /**
     * Parses the system properties in Android and if param value is not found, will fall back to provided default
     *
     * @param key to retrieve value for
     * @param defaultValue value to return if the property is not set
     * @return either the configuration value for the given key or the default value if not available
     */
    private static String parseSetting(String key, String defaultValue) {
        // Only logs a warning. The lookup still runs and will fall back to the default.
        if (key.length() >= 32) {
            // System property names longer than 31 characters can never be set.
            Log.w(TAG,"Attempting to read a property that can never be set <" + key + ">, "
                    + "31 characters or less are required");
        }

        String value = getSystemProperty(key);
        // Covers both null (lookup failed) and an empty value. As long as the default is non-null,
        // the public getters never return null.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the specified system property via reflection and returns its value.
     * @param key key name
     * @return Android system property value
     */
    private static String getSystemProperty(String key) {
        try {
            // Reflection is needed because android.os.SystemProperties is hidden from the public
            // SDK. Any failure here is logged and treated as an unset property.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class);
            // The target passed to invoke is ignored because get is static.
            String value = (String) method.invoke(clz, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't fetch system property", e);
        }
        return null;
    }
}

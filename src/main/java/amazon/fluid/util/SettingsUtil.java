package amazon.fluid.util;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

/**
 * Reads tuning values that a device can override through system properties.
 */
public final class SettingsUtil {
    private static final String LOG_TAG = SettingsUtil.class.getName();

    /**
     * Turns a property's text into a value.
     */
    public interface IParser<T> {
        T parse(String value);
    }

    private SettingsUtil() {
    }

    /**
     * @return the parsed value of the system property, or {@code defaultValue} when the property
     *         is unset or does not parse
     */
    public static <T> T get(String key, T defaultValue, IParser<T> parser) {
        String value = SystemProperties.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return parser.parse(value);
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Ignoring unparsable value of " + key + ": " + value, e);
            return defaultValue;
        }
    }
}

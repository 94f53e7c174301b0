package amazon.fluid.util;

import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * This will attempt to determine whether or not the ProductNameFormat API is
 * available. If not, or if any exception is thrown, this
 * class will fallback on a string format that is provided
 *
 */
final class ProductNameFormatUtil {

    private static final String LOG_TAG = ProductNameFormatUtil.class.getName();

    private static final String FORMATTER_CLAZZ_NAME = "com.amazon.android.util.ProductNameFormat";
    private static final String FORMATTER_TYPE_CLAZZ_NAME = "com.amazon.android.util.ProductNameFormat$Type";
    private static final String DESIRED_FORMAT_TYPE_NAME = "MEDIUM";
    private static final String FORMAT_METHOD_NAME = "format";

    /**
     * Both fields are set once by the static initializer. Both null means the fallback string is
     * used. The first failed invoke clears them, so every later call goes straight to the
     * fallback.
     */
    private static Method sFormatMethod;
    private static Object sDesiredFormatType;

    private ProductNameFormatUtil() {
        // Suppress default constructor for noninstantiability
    }

    // Determine the appropriate information in order to use the ProductNameFormat API
    // In the event that use of the API fails in any way, this will fallback to using the
    // provided fallback string.
    static {
        try {
            Class<?> formatterClazz = Class.forName(FORMATTER_CLAZZ_NAME);
            Class<?> formatterTypeClazz = Class.forName(FORMATTER_TYPE_CLAZZ_NAME);

            // cache the format method
            sFormatMethod = formatterClazz.getMethod(FORMAT_METHOD_NAME,
                    Resources.class, int.class, formatterTypeClazz, Object[].class);

            // cache the desired format type that has the desired verbosity
            sDesiredFormatType = null;
            // The wanted constant is matched by its toString() name.
            Object[] possibleFormatTypes = formatterTypeClazz.getEnumConstants();
            for (Object possibleFormatType : possibleFormatTypes) {
                if (DESIRED_FORMAT_TYPE_NAME.equals(possibleFormatType.toString())) {
                    sDesiredFormatType = possibleFormatType;
                    break;
                }
            }
            // Without the type constant format() never calls the method, even when the method
            // itself was found.
            if (sDesiredFormatType == null) {
                Log.w(LOG_TAG, "Could not find desired verbosity " + DESIRED_FORMAT_TYPE_NAME
                        + " while using ProductNameFormatAPI. Platform API may have changed.");
            }
        } catch (ClassNotFoundException e) {
            Log.i(LOG_TAG, "Could not find ProductNameFormat API. Will using fallback string. "
                    + e);
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "Exception trying to access ProductNameFormat API. Platform API may have changed. ", e);
        }
    }

    /**
     * Formats the string using reflection to determine if
     * the formatter API is available. If it is not or is not configured as
     * expected, this will fallback on using the String of fallbackId
     */
    public static String format(Resources resources, int formatterId, int fallbackId,
            final Object... params) {
        try {
            // Both must be present, since the method takes the type as an argument.
            if (sFormatMethod != null && sDesiredFormatType != null) {
                return (String) sFormatMethod.invoke(null, resources, formatterId,
                        sDesiredFormatType, params);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception trying to access ProductNameFormat API. Platform API may have changed.", e);
            sFormatMethod = null;
            sDesiredFormatType = null;
        }
        String fallbackString = resources.getString(fallbackId);
        // MessageFormat pattern: "{0} items" with params [3] gives "3 items". Single quotes in the
        // resource act as quoting characters.
        return MessageFormat.format(fallbackString, params);
    }
}

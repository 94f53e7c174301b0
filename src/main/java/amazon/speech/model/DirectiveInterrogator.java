/*
 * Reads entries from a directive's key map to derive the parts of an Android intent: action,
 * component, data URI and MIME type. Every getter goes through getStringFromKeys, so a missing
 * map, missing key or non-string value counts as absent. Only the action has a fallback, built
 * from the directive's namespace and name; the other getters return null instead.
 */
package amazon.speech.model;

import android.content.ComponentName;
import android.net.Uri;

import java.util.Map;

/**
 * Platform-specific interrogator for Directive objects. Applications can leverage this class to
 * centralize the tasks of inspecting key maps contained in Directive objects.
 */
public class DirectiveInterrogator {
    public static final String KEY_ACTION        = "android_action";
    public static final String KEY_CATEGORY_LIST = "android_category_list";
    public static final String KEY_COMPONENT     = "android_component";
    public static final String KEY_DATA          = "android_data";
    public static final String KEY_MIME_TYPE     = "android_mime_type";
    private static final String ACTION_PREFIX         = "com.amazon.speech";
    private static final String NAMESPACE_NAME_DELIMITER   = "_";
    private static final String PREFIX_NAMESPACE_DELIMITER = ".";

    public String getAction(Directive directive) {
        String action = getStringFromKeys(KEY_ACTION, directive.getKeyMap());
        // With no explicit action, the prefix, namespace and name are joined, so namespace
        // "Alerts" with name "SetAlert" becomes the prefix followed by ".Alerts_SetAlert".
        if (null == action) {
            StringBuilder builder = new StringBuilder(ACTION_PREFIX);
            builder.append(PREFIX_NAMESPACE_DELIMITER).append(directive.getNamespace())
                   .append(NAMESPACE_NAME_DELIMITER).append(directive.getName());
            action = builder.toString();
        }
        return action;
    }

    public ComponentName getComponent(Directive directive) {

        String component = getStringFromKeys(KEY_COMPONENT, directive.getKeyMap());

        if (null == component) {
            return null;
        }

        // The value must split on "/" into exactly two parts; "pkg" or "a/b/c" returns null.
        // Trailing empty parts are dropped by split, so "pkg/" also returns null.
        String[] components = component.split("/");

        if (2 != components.length) {
            return null;
        }

        final String pkg = components[0];
        final String cls = components[1];

        if ((null != pkg) && (null != cls)) {
            final StringBuilder builder = new StringBuilder(cls.startsWith(".") ? pkg : "");
            // A class part that starts with "." is taken relative to the package:
            // "com.example/.Main" gives "com.example.Main".
            builder.append(cls);
            return new ComponentName(pkg, builder.toString());
        }

        return null;
    }

    public static Uri getData(Directive directive) {
        String value = getStringFromKeys(KEY_DATA, directive.getKeyMap());
        Uri uri = null;
        // A data URI is parsed only when a string value is present; otherwise the result stays
        // null.
        if (null != value) {
            uri = Uri.parse(value);
        }
        return uri;
    }

    public static String getMimeType(Directive directive) {
        return getStringFromKeys(KEY_MIME_TYPE, directive.getKeyMap());
    }

    private static String getStringFromKeys(String key, Map<String, Object> keys) {
        if (null == keys) {
            return null;
        }
        String value = null;
        Object stringValue = keys.get(key);
        // Values of any other type, such as numbers or lists, are treated as absent rather than
        // converted.
        if ((null != stringValue) && (stringValue instanceof String)) {
            value = stringValue.toString();
        }
        return value;
    }
}

package com.amazon.comms.util;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties is not public API). */
public final class SystemProperty {

    private SystemProperty() {
    }

    /** The property's value, or {@code defaultValue} when it is unset or cannot be read. */
    public static String getSystemProperty(final String key, final String defaultValue) {
        try {
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class, String.class);
            final Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (final ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}

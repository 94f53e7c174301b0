/*
 * Reports whether a string is non-null and has at least one character; a single space counts as
 * content.
 */
package com.amazon.mls.config.internal.core.util;

/**
 * String helpers.
 */
public final class Strings {
    private Strings() {}

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}

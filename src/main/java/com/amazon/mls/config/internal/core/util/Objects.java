/*
 * Null-safe equality and hashing: equals treats two nulls as equal, and hash combines its
 * arguments as Arrays.hashCode does.
 */
package com.amazon.mls.config.internal.core.util;

import java.util.Arrays;

/**
 * Null-safe equals and hash helpers.
 */
public final class Objects {
    private Objects() {}

    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}

package com.amazon.comms.debug;

import android.os.Build;

import com.amazon.comms.log.CommsLogger;

/**
 * Checks of what the code expects to hold. A failed check is logged with its stack; on eng
 * (developer) builds it also throws, so the fault shows where it happens. Elsewhere the caller
 * goes on.
 */
public final class DebugAssert {

    private static final CommsLogger LOG = CommsLogger.getLogger(DebugAssert.class);

    private DebugAssert() {
    }

    public static void expect(final boolean condition, final String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void fail(final String message) {
        final AssertionError error = new AssertionError(message);
        LOG.e("Assertion failed: " + message, error);
        if ("eng".equals(Build.TYPE)) {
            throw error;
        }
    }
}

package com.amazon.comms.debug;

import com.amazon.comms.log.CommsLogger;

/**
 * Checks of what the code expects to hold. A failed check is logged with its stack everywhere;
 * on debug builds it also throws, so the fault shows where it happens.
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
        if (CommsLogger.isDebugBuild()) {
            throw error;
        }
    }
}

/*
 * Closes any Closeable without throwing: null is ignored, and an IOException or RuntimeException
 * from close is logged at WARN and swallowed, so it can be called from finally blocks.
 */
package com.amazon.mls.config.internal.core.util;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and connections without throwing. Null is ignored.
 */
public final class SafeStreamCloser {
    private SafeStreamCloser() {}

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            LogcatProxy.log(LogLevel.WARN, "Failed to close " + closeable.getClass().getName(), e);
        }
    }
}

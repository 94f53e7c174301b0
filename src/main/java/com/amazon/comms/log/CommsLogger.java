package com.amazon.comms.log;

import android.os.Build;
import android.util.Log;

/**
 * Logger of the comms code over {@link android.util.Log}, tagged with the owner's name. Values
 * that identify a person or a call go through {@link #sensitive(String)} or
 * {@link #sensitiveCallId(String)}: they are written as they are only on debug builds.
 */
public class CommsLogger {

    /** Hands out loggers for an owner object; Dagger provides {@link CommsLoggerFactoryImpl}. */
    public interface CommsLoggerFactory {
        CommsLogger getLogger(Object owner);
    }

    /** Loggers tagged with the owner's class name. */
    public static class CommsLoggerFactoryImpl implements CommsLoggerFactory {
        @Override
        public CommsLogger getLogger(final Object owner) {
            return CommsLogger.getLogger(owner.getClass());
        }
    }

    private static final String MASK = "***";
    /** Characters of a call id that stay readable on non-debug builds, so calls can be told apart. */
    private static final int CALL_ID_VISIBLE_CHARS = 4;

    private final String mTag;

    protected CommsLogger(final String tag) {
        mTag = tag;
    }

    public static CommsLogger getLogger(final Class<?> clazz) {
        return new CommsLogger(clazz.getSimpleName());
    }

    public static CommsLogger getLogger(final String tag) {
        return new CommsLogger(tag);
    }

    /** A logger under a tag other than the class name. */
    public static CommsLogger getLogger(final String tag, final Class<?> clazz) {
        return new CommsLogger(tag);
    }

    /** True on eng and userdebug builds. */
    public static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    public static boolean isUserDebugBuild() {
        return "userdebug".equals(Build.TYPE);
    }

    public void v(final String message) {
        Log.v(mTag, message);
    }

    public void d(final String message) {
        Log.d(mTag, message);
    }

    /** Debug line that may hold sensitive data: written on debug builds only. */
    public void ds(final String message) {
        if (isDebugBuild()) {
            Log.d(mTag, message);
        }
    }

    public void i(final String message) {
        Log.i(mTag, message);
    }

    public void w(final String message) {
        Log.w(mTag, message);
    }

    public void e(final String message) {
        Log.e(mTag, message);
    }

    public void e(final String message, final Throwable throwable) {
        Log.e(mTag, message, throwable);
    }

    /**
     * The value itself on debug builds; elsewhere a mask with a hash, so that equal values can
     * still be matched across lines.
     */
    public String sensitive(final String value) {
        if (value == null || isDebugBuild()) {
            return value;
        }
        return MASK + "#" + Integer.toHexString(value.hashCode());
    }

    /** The call id on debug builds; elsewhere only its last few characters. */
    public String sensitiveCallId(final String callId) {
        if (callId == null || isDebugBuild()) {
            return callId;
        }
        if (callId.length() <= CALL_ID_VISIBLE_CHARS) {
            return MASK;
        }
        return MASK + callId.substring(callId.length() - CALL_ID_VISIBLE_CHARS);
    }
}

/*
 * Reports whether the app is flagged as running under test, by reading a boolean from the default
 * shared preferences once and caching it. It also writes debug log lines only when that flag is
 * set.
 */
package com.amazon.weblab.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;

public class TestUtils {
    private static final String IS_TEST_KEY = "com.amazon.mobile.weblab.test.isTest";
    /**
     * Stays null until an application context is available for the read; after that it holds the
     * stored flag for the rest of the process.
     */
    private static volatile Boolean isUnderTestCached = null;

    public static boolean isUnderTest() {
        if (isUnderTestCached == null) {
            Context context;
            try {
                context = ApplicationContextHolder.getApplicationContext();
            } catch (IllegalStateException e) {
                // Without a context the answer is false, but nothing is cached, so a later call
                // tries the read again.
                return false;
            }
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            isUnderTestCached = sharedPreferences.getBoolean(IS_TEST_KEY, false);
        }

        return isUnderTestCached.booleanValue();
    }

    public static void logIfUnderTest(final String log) {
        if (isUnderTest()) {
            logDebugForAutomation(log);
        }
    }

    public static void logDebugForAutomation(final String log) {
        Log.d("MobileWeblabAndroidClient", log);
    }
}

/*
 * Stand-in for the A/B test client's holder of the application context (not the real thing): the
 * client factory sets it.
 */
package com.amazon.weblab.mobile.metrics;

import android.content.Context;

public final class ApplicationContextHolder {

    private static Context sContext;

    private ApplicationContextHolder() {
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            throw new IllegalStateException("No client has been created yet");
        }
        return sContext;
    }
}

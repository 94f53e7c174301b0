/*
 * Answers the package name straight from the context and looks up that package's version name in
 * the package manager with no extra flags. A lookup failure yields a logged error and null rather
 * than an exception.
 */
package com.amazon.alexa.hint.client.impressions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads the package name and version of the context's app from the package manager.
 */
public class DefaultPackageInfoRetriever implements PackageInfoRetriever {

    private static final String TAG = DefaultPackageInfoRetriever.class.getSimpleName();

    public DefaultPackageInfoRetriever() {
    }

    @Override
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getPackageVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle a null version.
            Log.e(TAG, "Package not found: " + context.getPackageName(), e);
            return null;
        }
    }
}

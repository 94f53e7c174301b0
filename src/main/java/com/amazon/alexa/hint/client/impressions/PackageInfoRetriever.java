package com.amazon.alexa.hint.client.impressions;

import android.content.Context;

/**
 * Names the package and version of the app that uses the hint client; hint requests and
 * impressions carry them.
 */
public interface PackageInfoRetriever {

    /**
     * @return the package name, or null if it cannot be found
     */
    String getPackageName(Context context);

    /**
     * @return the package version name, or null if it cannot be found
     */
    String getPackageVersion(Context context);
}

package com.amazon.comms.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Facts about the app's own package. */
public class Utils {

    /** The app's version name, or "" when the package cannot be read. */
    public static String getVersionName(final Context context) {
        try {
            final String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the app is built debuggable. */
    public static boolean isDebugBuild(final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

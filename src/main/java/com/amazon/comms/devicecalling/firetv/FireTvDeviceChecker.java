/*
 * Reports whether the running device is a Fire TV by asking the package manager whether it
 * declares a particular system feature.
 */
package com.amazon.comms.devicecalling.firetv;

import android.content.Context;
import android.support.annotation.NonNull;

public class FireTvDeviceChecker
{
    private static final String FIRE_TV_FEATURE = "amazon.hardware.fire_tv";

    public static boolean isFireTvDevice(@NonNull Context context)
    {
        return context.getPackageManager().hasSystemFeature(FIRE_TV_FEATURE);
    }
}

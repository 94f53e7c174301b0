package com.amazon.comms.config.util;

import android.content.Context;
import android.os.Build;

import com.amazon.comms.util.SystemProperty;

/** Facts about the device the app runs on. */
public final class DeviceInfo {

    /** System property holding the device type id (e.g. "AIPK7MM90V7TB"). */
    public static final String DEVICE_TYPE_PROPERTY = "ro.comms.device_type";

    private DeviceInfo() {
    }

    /** The device type id, or {@code defaultValue} when the device names none. */
    public static String getDeviceType(final Context context, final String defaultValue) {
        final String deviceType = SystemProperty.getSystemProperty(DEVICE_TYPE_PROPERTY, "");
        return deviceType.isEmpty() ? defaultValue : deviceType;
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package com.amazon.alexa.comms.mediaInsights.service.utils;

import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

/** This is where platform specific code should be kept */
public class DeviceUtils {

    /** Acquires a wake lock for a specified time period */
    public static PowerManager.WakeLock acquireWakeLock(
            PowerManager powerManager, long timeout, String tag) {
        // A null manager gives a null lock instead of an exception, so callers must handle a null
        // return.
        if (powerManager == null) {
            Log.d("MediaInsightsPublisher", "Wake lock not acquired because powerManager is null");
            return null;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        if (wakeLock == null) {
            Log.d("MediaInsightsPublisher", "Wake lock not acquired because wakeLock is null");
            return null;
        }
        // Reference counted, so every acquire needs its own release. The timeout ends this
        // acquisition even if release is never called.
        wakeLock.setReferenceCounted(true);
        wakeLock.acquire(timeout);
        return wakeLock;
    }

    /** Acquires a high performance wifi lock that is reference counted */
    public static WifiManager.WifiLock acquireWifiLock(WifiManager wifiManager, String tag) {
        if (wifiManager == null) {
            Log.d("MediaInsightsPublisher", "Wifi lock not acquired because wifiManager is null");
            return null;
        }
        WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, tag);
        if (wifiLock == null) {
            Log.d("MediaInsightsPublisher", "Wifi lock not acquired because wifi lock is null");
            return null;
        }
        wifiLock.setReferenceCounted(true);
        wifiLock.acquire();
        return wifiLock;
    }

    /** Releases the provided wake lock if held */
    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // The isHeld check skips locks that already timed out or were released. Releasing an
        // under-held reference-counted lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Releases the provided wifi lock if held */
    public static void releaseWifiLock(WifiManager.WifiLock wifiLock) {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}

/*
 * Starts or stops whichever calling service class DeviceCallingServiceResolver picks for the
 * context. Both work on a clone of the given intent, so the caller's intent keeps its original
 * target.
 */
package com.amazon.comms.devicecalling.service;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.log.CommsLogger;

/**
 * Helper class for starting and shutting down services
 */
public class ServiceHelper {

    private static final CommsLogger log = CommsLogger.getLogger(ServiceHelper.class);

    public static void startService(Context context, Intent intentToStart) {
        // Allow disk reads while resolving and starting the calling service
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
        try {
            Intent intent = (Intent) intentToStart.clone();
            intent.setClass(context, DeviceCallingServiceResolver.getCallingServiceImplementation(context));
            context.startService(intent);
        } finally {
            // Runs even if resolving or starting throws, so the thread never keeps the relaxed
            // policy.
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public static void shutdownService(Context context, Intent intentToStop) {
        log.i("shutdownService");
        Intent intent = (Intent) intentToStop.clone();
        // stopService acts on the component named by the resolved class, so it reaches the running
        // service only if the resolver returns the same class it gave at start.
        intent.setClass(context, DeviceCallingServiceResolver.getCallingServiceImplementation(context));
        context.stopService(intent);
    }
}

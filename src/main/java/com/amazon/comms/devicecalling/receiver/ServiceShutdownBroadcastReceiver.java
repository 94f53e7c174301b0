/*
 * Stops the calling service when a shutdown broadcast arrives.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver to handle service shut down request.
 */
public class ServiceShutdownBroadcastReceiver extends BroadcastReceiver {
    private static final CommsLogger log = CommsLogger.getLogger(ServiceShutdownBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.i("DeviceCallingAndroidService Shutdown reqeust");
        // The clone is redirected to whichever service class the resolver picks for this context,
        // so stopService targets that class while the received intent stays unchanged.
        Intent shutDownIntent = (Intent)intent.clone();
        shutDownIntent.setClass(context, DeviceCallingServiceResolver.getCallingServiceImplementation(context));
        context.stopService(shutDownIntent);
    }
}

package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.service.ServiceHelper;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver for the configure comms alarm
 *
 * On receiving its intent event, this receiver invokes the calling service
 */
public class ConfigureCommsAlarmBroadcastReceiver extends BroadcastReceiver {
    private static final CommsLogger log = CommsLogger.getLogger("ConfigureCommsAlarmReceiver",
            ConfigureCommsAlarmBroadcastReceiver.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        log.d(String.format("Received broadcast intent for action: %s", intent.getAction()));
        // The received intent is handed on as is, with no copy and no added extras.
        ServiceHelper.startService(context, intent);
    }
}

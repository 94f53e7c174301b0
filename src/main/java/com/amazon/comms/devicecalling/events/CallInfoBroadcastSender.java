/*
 * Each sendBroadcast builds a fresh intent that carries the current default-filter call count
 * under total_calls, so receivers get a snapshot rather than a change notice. The service is held
 * weakly, and once it has been collected nothing is sent.
 */
package com.amazon.comms.devicecalling.events;

import android.content.Context;
import android.content.Intent;

import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.log.CommsLogger;

import java.lang.ref.WeakReference;

/**
 * Sends a broadcast with the current device call information (the total number of calls),
 * restricted to receivers holding the call info permission.
 */
public class CallInfoBroadcastSender {

    private static final CommsLogger sLog = CommsLogger.getLogger(CallInfoBroadcastSender.class);

    private static final String CALL_INFO_INTENT_ACTION =
            "amazon.comms.devicecalling.intent.action.CALL_INFO";
    private static final String CALL_INFO_PERMISSION =
            "amazon.comms.devicecalling.permission.CALL_INFO";
    private static final String CALL_INFO_TOTAL_CALLS_KEY = "total_calls";

    private final WeakReference<DeviceCallingService> deviceCallingServiceRef;
    private final Context context;

    public CallInfoBroadcastSender(Context context, DeviceCallingService deviceCallingService) {
        deviceCallingServiceRef = new WeakReference<>(deviceCallingService);
        this.context = context;
    }


    public void sendBroadcast() {

        final DeviceCallingService deviceCallingService = deviceCallingServiceRef.get();
        if (deviceCallingService == null) {
            return;
        }

        sLog.i("Broadcasting call information");

        final Intent intent = new Intent(CALL_INFO_INTENT_ACTION);
        // A call count of zero is still broadcast, as 0.
        intent.putExtra(CALL_INFO_TOTAL_CALLS_KEY, deviceCallingService.getCalls(CallFilters.DEFAULT).size());
        // With the permission argument, the system delivers only to receivers that hold it; the
        // sender does not need the permission itself.
        context.sendBroadcast(intent, CALL_INFO_PERMISSION);
    }

}

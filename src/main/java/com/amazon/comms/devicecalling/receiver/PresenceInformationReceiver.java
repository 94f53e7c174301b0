package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.service.JobSchedulerService;

/**
 * Broadcast receiver for process started on link state intent received
 * On register of link state intent event, this receiver invokes the calling service
 */
public class PresenceInformationReceiver extends BroadcastReceiver {
    private static final int JOB_ID = 3;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The clone gives the job its own copy of the broadcast intent. JOB_ID 3 differs from the
        // boot receiver's 2.
        JobSchedulerService.scheduleCallingService(context, (Intent) intent.clone(), JOB_ID);
    }
}

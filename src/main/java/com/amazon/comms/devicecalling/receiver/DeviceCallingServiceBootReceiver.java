package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.devicecalling.firetv.FireTvDeviceChecker;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelperFactory;
import com.amazon.comms.devicecalling.service.JobSchedulerService;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver for process started on device boot complete
 *
 * On register of device boot completed intent event, this receiver invokes the calling service for multimodal mode,
 * and disables the receivers not required for the mode.
 */
public class DeviceCallingServiceBootReceiver extends BroadcastReceiver {
    private static final CommsLogger log = CommsLogger.getLogger(DeviceCallingServiceBootReceiver.class);
    /**
     * Differs from PresenceInformationReceiver's JOB_ID of 3, so the two scheduled calling-service
     * jobs never share an id.
     */
    private static final int JOB_ID = 2;
    private static final String COMMS_CALLING_APK_ENABLED  = "comms_calling_apk_enabled";

    @VisibleForTesting
    ReceiverManager receiverManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        log.i(String.format("Received broadcast intent for action: %s", intent.getAction()));

        if (FireTvDeviceChecker.isFireTvDevice(context)) {
            // Writing Settings.Secure needs a system-level permission. This runs on every boot, so
            // the flag is rewritten each time on Fire TV devices.
            Settings.Secure.putInt(context.getContentResolver(), COMMS_CALLING_APK_ENABLED, 1);
        }

        // Created lazily so a test can inject its own ReceiverManager before onReceive runs.
        if (receiverManager == null) {
            receiverManager = new ReceiverManager();
        }

        // on boot complete, take out the receivers not required for given mode
        receiverManager.takeOutReceiversNotRequired(context);

        // Receivers are adjusted before the service is scheduled. Only multimodal mode schedules
        // it; in any other mode no job is scheduled here.
        if (ModeSwitchHelperFactory.getInstance().getAlexaModeSwitchHelper(context).isMultiModalMode()) {
            // The clone gives the job its own copy of the boot intent.
            JobSchedulerService.scheduleCallingService(context, (Intent) intent.clone(), JOB_ID);
        }
    }
}

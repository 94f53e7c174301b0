package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.devicecalling.service.ServiceHelper;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver for mode switch between tablet and multi-modal modes.
 *
 * On register of this intent event, this receiver adjusts the receivers for the active mode
 * and invokes the calling service.
 *
 */

public class ModeSwitchBroadcastReceiver extends BroadcastReceiver {
    private static final CommsLogger sLog = CommsLogger.getLogger(ModeSwitchBroadcastReceiver.class);

    private static final String MODE_SWITCH_KEY = "currentMode";
    @VisibleForTesting
    ReceiverManager receiverManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Checked first because getIntExtra's default of 0 would otherwise be indistinguishable
        // from tablet mode.
        if (!intent.hasExtra(MODE_SWITCH_KEY)) {
            sLog.e(MODE_SWITCH_KEY+" not present in extras");
            return;
        }
        // The mode value is used only for logging. Receivers are adjusted from the helper's view
        // of the mode, not from this extra.
        int mode = intent.getIntExtra(MODE_SWITCH_KEY, 0);

        sLog.i("ModeSwitchBroadcast: "+intent.getAction()+" mode:"+ ((mode == 0)?"Tablet":"MultiModal"));

        // Created lazily so a test can inject its own ReceiverManager beforehand.
        if (receiverManager == null) {
            receiverManager = new ReceiverManager();
        }

        receiverManager.adjustReceiversOnModeSwitch(context);

        ServiceHelper.startService(context, intent);
    }
}

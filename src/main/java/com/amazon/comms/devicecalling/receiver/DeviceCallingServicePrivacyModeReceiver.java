package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

/**
 * Receiver for privacy mode changes
 *
 */
public class DeviceCallingServicePrivacyModeReceiver extends BroadcastReceiver {

    private static final CommsLogger log = CommsLogger.getLogger(DeviceCallingServicePrivacyModeReceiver.class.getSimpleName(),
                                                                 DeviceCallingServicePrivacyModeReceiver.class);
    private MsgHandler modeStateHandler;

    /**
     * The constructor needs the handler, so this receiver is registered at runtime only.
     */
    public DeviceCallingServicePrivacyModeReceiver(MsgHandler stateChangeHandler) {
        this.modeStateHandler = stateChangeHandler;
    }

    /**
     * Any action other than PRIVACY_MODE_ON, including a null action, sends DEVICE_MODE_PRIVACY_OFF. Calling equals on
     * the constant avoids dereferencing a null action.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Notify the handler whether privacy mode has been toggled ON or OFF
        if ("amazon.intent.action.PRIVACY_MODE_ON".equals(intent.getAction())) {
            modeStateHandler.sendEmptyMessage(MsgHandler.DEVICE_MODE_PRIVACY_ON);
        } else {
            modeStateHandler.sendEmptyMessage(MsgHandler.DEVICE_MODE_PRIVACY_OFF);
        }
    }
}

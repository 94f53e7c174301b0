package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.amazon.comms.devicecalling.service.ServiceHelper;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver for process started on Login Account Added
 *
 * On register of login account added intent event, this receiver invokes the calling service
 */
public class AccountAddedBroadcastReceiver extends BroadcastReceiver {

    private static final CommsLogger log = CommsLogger.getLogger(AccountAddedBroadcastReceiver.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        log.i("Account added. Starting service");
        // Relax StrictMode to allow disk reads on this thread while the service starts. The
        // finally block restores the previous policy, so the relaxation never outlives this call.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
        try {
            ServiceHelper.startService(context, intent);
        } finally {
            StrictMode.setThreadPolicy(old);
        }
    }
}

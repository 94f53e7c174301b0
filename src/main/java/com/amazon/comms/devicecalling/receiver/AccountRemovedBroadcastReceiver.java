package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.device.UiLauncher;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.service.ServiceHelper;
import com.amazon.comms.log.CommsLogger;

/**
 * Receiver that listens on intent for account change and terminate on call and shut down service.
 */
public class AccountRemovedBroadcastReceiver extends BroadcastReceiver {
    private static final CommsLogger log = CommsLogger.getLogger(AccountRemovedBroadcastReceiver.class);

    /**
     * Both collaborators come through the constructor, and there is no no-arg constructor. This
     * receiver can therefore only be registered at runtime, not declared for the system to create.
     */
    private final DeviceCallingAndroidService service;
    private final UiLauncher              uiLauncher;

    /**
     * Create AccountRemovedBroadcastReceiver instance.
     *
     * @param service    the instance of calling service
     * @param uiLauncher the launcher of call UI activity. The call UI needs to be dismissed when the account is
     *                   removed.
     */
    public AccountRemovedBroadcastReceiver(final DeviceCallingAndroidService service,
            final UiLauncher uiLauncher) {
        this.service = service;
        this.uiLauncher = uiLauncher;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        log.i("Account removed. Ending any calls and shutting down");
        // The call is ended and the call UI dismissed through the held instances before the
        // service shutdown is requested.
        service.hangup();
        uiLauncher.shutdown();
        ServiceHelper.shutdownService(context, intent);
    }
}

package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

/**
 * Receiver for preparing to process calling request
 * once the device has established network connection
 *
 */
public class DeviceCallingServiceConnectivityReceiver extends BroadcastReceiver {

    private static final CommsLogger log = CommsLogger.getLogger("ConnectivityReceiver",
                                                                 DeviceCallingServiceConnectivityReceiver.class);
    private final MsgHandler connectivityStateHandler;

    /**
     * The constructor needs the handler, so this receiver is registered at runtime only.
     */
    public DeviceCallingServiceConnectivityReceiver(MsgHandler stateChangeHandler) {
        this.connectivityStateHandler = stateChangeHandler;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, and that case is treated as disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a fully connected network sends NETWORK_CONNECTED. Intermediate states such as connecting or
        // suspended send nothing, so the handler keeps whatever it last received.
        final boolean isConnected = info != null && info.isConnected();
        log.i("isConnected:" + isConnected);
        // Process if the intent indicates connected to active network
        if (isConnected) {
            // Notify the handler that the network is connected
            connectivityStateHandler.sendEmptyMessage(MsgHandler.NETWORK_CONNECTED);
        } else if (info == null || info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
            // Notify the handler that the network is disconnected
            connectivityStateHandler.sendEmptyMessage(MsgHandler.NETWORK_DISCONNECTED);
        }
    }
}

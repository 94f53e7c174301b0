/*
 * Turns Bluetooth ACL connect and disconnect broadcasts into BLUETOOTH_CONNECTED or
 * BLUETOOTH_DISCONNECTED messages on the MsgHandler given to the constructor. Any other action
 * sends nothing.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final CommsLogger log = CommsLogger.getLogger(BluetoothReceiver.class);

    /**
     * These strings equal the platform's BluetoothDevice ACL connected and disconnected action
     * values.
     */
    private static final String BLUETOOTH_CONNECTED_INTENT
            = "android.bluetooth.device.action.ACL_CONNECTED";
    private static final String BLUETOOTH_DISCONNECTED_INTENT
            = "android.bluetooth.device.action.ACL_DISCONNECTED";

    private MsgHandler bluetoothStateHandler;

    public BluetoothReceiver(MsgHandler bluetoothStateHandler) {
        this.bluetoothStateHandler = bluetoothStateHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        log.i("Received a broadcast intent of type: " + action);

        // Only an empty message is sent, so the handler gets no device details; connects from two
        // devices arrive as two identical messages.
        switch (action) {
        case BLUETOOTH_CONNECTED_INTENT:
            bluetoothStateHandler.sendEmptyMessage(MsgHandler.BLUETOOTH_CONNECTED);
            break;
        case BLUETOOTH_DISCONNECTED_INTENT:
            bluetoothStateHandler.sendEmptyMessage(MsgHandler.BLUETOOTH_DISCONNECTED);
            break;
        default:
            break;
        }
    }
}

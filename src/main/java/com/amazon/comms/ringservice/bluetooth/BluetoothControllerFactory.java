/*
 * Builds a controller for the given calling service that switches the platform adapter through the
 * legacy client, which receives the context.
 */
package com.amazon.comms.ringservice.bluetooth;

import android.content.Context;

import com.amazon.comms.calling.service.DeviceCallingService;

public class BluetoothControllerFactory {

    public static BluetoothController getBluetoothControllerClient(final DeviceCallingService deviceCallingService, final Context context) {
        return new BluetoothController(deviceCallingService, new LegacyBluetoothControllerClient(context));
    }
}

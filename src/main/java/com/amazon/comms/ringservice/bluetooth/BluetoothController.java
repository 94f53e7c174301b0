/*
 * Turns Bluetooth off while calls are active and turns it back on once the last call ends, but
 * only if it was on when a call was added. It listens to the calling service: onCallAdded records
 * the adapter state and disables the adapter, and onCallRemoved asks the service for the remaining
 * calls through the default filter before allowing Bluetooth again. The flag is the state shared
 * by these two callbacks.
 */
package com.amazon.comms.ringservice.bluetooth;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;

public class BluetoothController implements DeviceCallingServiceListener {

    private final DeviceCallingService deviceCallingService;
    private final BluetoothControllerClientInterface bluetoothControllerClientInterface;
    private boolean bluetoothAdapterEnabledBeforeTheCall = false;

    public BluetoothController(final DeviceCallingService deviceCallingService, final BluetoothControllerClientInterface bluetoothControllerClientInterface) {
        this.deviceCallingService = deviceCallingService;
        this.bluetoothControllerClientInterface = bluetoothControllerClientInterface;
    }

    @Override
    public void onCallAdded(Call call) {
        // Stays true once any call in the current set found the adapter on; it is cleared when the
        // last call ends.
        bluetoothAdapterEnabledBeforeTheCall |= bluetoothControllerClientInterface.isBluetoothEnabled();
        // Runs on every added call, even when a call is already active; the legacy client skips
        // the switch when the adapter is already off.
        bluetoothControllerClientInterface.disableBluetooth();
    }

    @Override
    public void onCallRemoved(Call call) {
        // If calls remain, or the adapter was off before every call, nothing changes, so Bluetooth
        // stays off after a call that began with it disabled.
        if (deviceCallingService.getCalls(CallFilters.DEFAULT).isEmpty() && bluetoothAdapterEnabledBeforeTheCall) {
            bluetoothControllerClientInterface.allowBluetooth();
            bluetoothAdapterEnabledBeforeTheCall = false;
        }
    }

    /**
     * This and the following callbacks do nothing.
     */
    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long secondsLeft) {

    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {

    }

    @Override
    public void configureCall(Call currentCall) {

    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int statusCode, String errorString) {

    }
}

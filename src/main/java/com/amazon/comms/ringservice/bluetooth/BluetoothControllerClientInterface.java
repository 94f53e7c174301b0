/*
 * Abstracts the Bluetooth adapter operations the controller performs around calls.
 */
package com.amazon.comms.ringservice.bluetooth;

interface BluetoothControllerClientInterface {

    void disableBluetooth();

    void allowBluetooth();

    boolean isBluetoothEnabled();
}

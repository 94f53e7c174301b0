/*
 * Switches the device's default Bluetooth adapter on or off, doing nothing when the device has no
 * adapter or it is already in the requested state. Both public commands go through one private
 * setter, which relaxes the thread's StrictMode policy around the switch and restores it
 * afterwards, while the state query reads the adapter directly.
 */
package com.amazon.comms.ringservice.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.StrictMode;

import com.amazon.comms.log.CommsLogger;

public class LegacyBluetoothControllerClient implements BluetoothControllerClientInterface {

    private static final CommsLogger log = CommsLogger.getLogger(LegacyBluetoothControllerClient.class);

    /**
     * Holds the last state this client requested, set even when the adapter reports failure.
     */
    private boolean adapterEnabled;

    /**
     * The context is not stored.
     */
    public LegacyBluetoothControllerClient(Context context) {
        this.adapterEnabled = false;
    }

    private void setAdapterEnabled(final boolean enabled) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter on devices without Bluetooth support
        if (bluetoothAdapter == null) {
            return;
        }
        // Comparing with the live state makes repeated requests no-ops, e.g. disabling twice logs
        // and switches only once.
        if (enabled != bluetoothAdapter.isEnabled()) {
            // Saved so the finally block restores the caller's policy even if the switch throws.
            final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try {
                // Relax the strict mode, don't want to throw an exception for bluetooth operations
                StrictMode.allowThreadDiskWrites();
                final boolean success;
                if (enabled) {
                    log.i("Bluetooth controller is being ENABLED");
                    success = bluetoothAdapter.enable();
                } else {
                    log.i("Bluetooth controller is being DISABLED");
                    success = bluetoothAdapter.disable();
                }
                adapterEnabled = enabled;
                // A false result is only logged; there is no retry.
                if (!success) {
                    log.w("Bluetooth controller change was UNSUCCESSFUL");
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        }
    }

    @Override
    public void disableBluetooth() {
        setAdapterEnabled(false);
    }

    @Override
    public void allowBluetooth() {
        setAdapterEnabled(true);
    }

    @Override
    public boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        // Reports disabled when the device has no adapter.
        return false;
    }
}

package com.amazon.comms.devicecalling.service;

import android.content.Context;
import android.media.AudioManager;

import com.amazon.comms.log.CommsLogger;

/**
 * Starts and stops the Bluetooth hands-free (SCO) audio link that carries a call's audio to a
 * docked headset or speaker. One instance serves the process.
 */
public final class BluetoothHeadsetHelper {
    private static final CommsLogger log = CommsLogger.getLogger(BluetoothHeadsetHelper.class);

    private static BluetoothHeadsetHelper sInstance;

    private final AudioManager audioManager;
    private boolean started;

    private BluetoothHeadsetHelper(Context context) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized BluetoothHeadsetHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothHeadsetHelper(context);
        }
        return sInstance;
    }

    /**
     * Routes call audio over Bluetooth SCO. Does nothing when already started.
     */
    public synchronized void start(Context context) {
        if (started) {
            log.d("start: BT HFP already started");
            return;
        }
        log.i("start: starting BT HFP");
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        started = true;
    }

    /**
     * Takes call audio off Bluetooth SCO. Does nothing when not started.
     */
    public synchronized void stop(Context context) {
        if (!started) {
            log.d("stop: BT HFP not started");
            return;
        }
        log.i("stop: stopping BT HFP");
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        started = false;
    }
}

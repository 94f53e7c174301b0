package com.amazon.comms.calling.leds;

import android.os.PowerManager;

import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.log.CommsLogger;

/**
 * Abstract base class to be extended by device-specific implementations used to modify LED status
 * on the device to reflect the current state of calls.
 */
public abstract class LedController implements CallListener, DeviceCallingServiceListener {
    private static final CommsLogger log = CommsLogger.getLogger(LedController.class);

    /** The wake lock. */
    protected PowerManager.WakeLock wakeLock;

    /**
     * A null wake lock is accepted. Acquire and release then only log a warning.
     */
    public LedController(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    /**
     * Failures are logged and swallowed, so callers never see them. A PowerManager wake lock is
     * reference counted by default, so each acquire must be paired with one release.
     */
    protected void acquireWakeLock() {
        if (wakeLock == null) {
            log.w("Wakelock is null");
            return;
        }
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            log.e("Acquire wakelock failed.", e);
        }
    }

    /**
     * Releasing a lock that is not held throws a RuntimeException, which is caught and logged
     * here.
     */
    protected void releaseWakeLock() {
        if (wakeLock == null) {
            log.w("Wakelock is null");
            return;
        }
        try {
            wakeLock.release();
        } catch (Exception e) {
            log.e("Wakelock release failed.", e);
        }
    }

    /**
     * Sets the initial state.
     * @param deviceCallingService the device calling service instance
     */
    public abstract void setInitialState(DeviceCallingService deviceCallingService);

    /**
     * Turns off control of the light.
     */
    public abstract void disable();


}

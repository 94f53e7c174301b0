package com.amazon.comms.devicecalling.policy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.DeviceConfigMapper;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.policy.CallingServiceRuntimePolicy;

/**
 * Slimfast runtime policy. This is how it works.
 * A one shot shutdown timer sets the state of DeviceCallingAndroidServiceComponent to Disable
 * and notifies the listeners when it expires.
 * When the show mode component state changes to Disable, DeviceCallingAndroidServiceComponent is
 * set to Disable right away and the timer is cancelled.
 * When will the timer be started or restarted?
 * 1. When the call component state changes to Standby (DeviceCallingAndroidServiceComponent is set to Enable). OR
 * 2. When a call ends (call component state changes from another state to Disable).
 * When will the timer be cancelled?
 * When the call component state changes to Enable (DeviceCallingAndroidServiceComponent is set to Enable).
 *
 */
public class SlimfastRuntimePolicy extends CallingServiceRuntimePolicy {

    private final static CommsLogger log = CommsLogger.getLogger(SlimfastRuntimePolicy.class);
    /**
     * The timer runs on the main looper, so the timeout fires on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DeviceConfig deviceConfig;
    /**
     * The single instance is reused so that removeCallbacks() can cancel whatever is pending.
     * Listeners are notified here because the state changes outside any input callback.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SlimfastRuntimePolicy.log.i("TimedOut, disabling DeviceCallingAndroidServiceComponent");
            getDeviceCallingAndroidServiceComponent().setState(RuntimeState.Disable);
            notifyListeners();
        }
    };

    public SlimfastRuntimePolicy(Context context) {
        deviceConfig = DeviceConfigMapper.getDeviceConfigInstance(context);
        log.i("Using SlimfastRuntimePolicy");
    }

    /**
     * This method will be called to reset all the states of this policy to default state.
     * Super method call will reset all the input, output components.
     * Additionally, this policy will update the timeout to 0, which cancels any running shutdown timer.
     */
    @Override
    public void reset() {
        super.reset();
        //Make sure there is no timer that is already running
        updateTimeout(0);
    }

    /**
     * Update the shutdown timer with the specified timeout value
     * @param timeoutInMillis timeout to set.
     */
    private void updateTimeout(long timeoutInMillis) {
        log.i("UpdateTimeout to:" + timeoutInMillis);
        // Removing first keeps at most one timer pending, so a new value restarts the countdown. A
        // zero or negative value only cancels.
        handler.removeCallbacks(timeoutRunnable);
        if (timeoutInMillis > 0) {
            handler.postDelayed(timeoutRunnable, timeoutInMillis);
        }
    }


    /**
     * @param component         The component that was updated
     * @param previousing_state The state of the updated component before the callback was called
     */
    @Override
    public void inputComponentUpdated(CSInputComponent component, RuntimeState previousing_state) {
        // Any component other than show mode is treated as the call component.
        if (component == getShowModeComponent()) {
            log.i("ShowModeComponent state change from:" + previousing_state + " to:" + component.getState());
            if (getShowModeComponent().getState() == RuntimeState.Disable) {
                getDeviceCallingAndroidServiceComponent().setState(RuntimeState.Disable);
                // Cancel so no pending timeout fires and notifies again after this disable.
                updateTimeout(0);
            }
        } else {
            log.i("CallComponent state change from:" + previousing_state + " to:" + component.getState());
            // Other states have no case and leave both the state and the timer unchanged.
            switch (getCallComponent().getState()) {
                case Disable:
                    //This logic handles call ends
                    if(previousing_state != RuntimeState.Disable) {
                        updateTimeout(deviceConfig.getCallEndToShutdownTimeout());
                    }
                    break;
                case Standby:
                    getDeviceCallingAndroidServiceComponent().setState(RuntimeState.Enable);
                    updateTimeout(deviceConfig.getCallStandByToShutdownTimeout());
                    break;
                case Enable:
                    getDeviceCallingAndroidServiceComponent().setState(RuntimeState.Enable);
                    updateTimeout(0);
                    break;
            }
        }
    }

}

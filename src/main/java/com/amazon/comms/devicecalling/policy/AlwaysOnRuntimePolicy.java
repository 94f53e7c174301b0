package com.amazon.comms.devicecalling.policy;

import android.content.Context;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.policy.CallingServiceRuntimePolicy;

/**
 * Always on policy - Basically when this policy is used, DeviceCallingAndroidService will be in Enabled state 100% of the time.
 *
 */
public class AlwaysOnRuntimePolicy extends CallingServiceRuntimePolicy {

    private final static CommsLogger log = CommsLogger.getLogger(AlwaysOnRuntimePolicy.class);

    public AlwaysOnRuntimePolicy(Context context) {
        super();
        // Order matters: outputs are forced to Enable after reset(), so Enable holds whatever
        // states reset() leaves behind.
        reset();
        //We always set output component state as Enable always.
        setAllOutputComponents(RuntimeState.Enable);
        log.i("Using AlwaysOnRuntimePolicy");
    }

    /**
     * prevState is ignored. Every input change re-applies Enable, so this policy never moves the
     * service component out of Enable.
     */
    @Override
    public void inputComponentUpdated(CSInputComponent component, RuntimeState prevState) {
        //Even if the inputs change, we will always set the state for DeviceCallingAndroidServiceComponent to enable.
        getDeviceCallingAndroidServiceComponent().setState(RuntimeState.Enable);
    }

}

package com.amazon.comms.config.base;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.util.LedControllerType;

/** A device without a screen: audio calls only, shown on its lights. */
public class HeadlessConfig extends DeviceConfig {

    @Override
    public LedControllerType getLedControllerType() {
        return LedControllerType.LED_SERVICE;
    }

    @Override
    public boolean isForceReceiveOnlyVideo() {
        return true;
    }
}

package com.amazon.comms.config.base;

import com.amazon.comms.config.DeviceConfig;

/** A device with a screen and a camera: it shows the call UI and takes video calls. */
public class MultiModalConfig extends DeviceConfig {

    @Override
    public boolean supportsOneWayVideoCalling() {
        return true;
    }

    @Override
    public boolean supportsHints() {
        return true;
    }
}

package com.amazon.comms.config.util;

/** Which service drives the device's call lights, if any. */
public enum LedControllerType {
    NONE,
    LED_SERVICE,
    LIGHT_SERVICE
}

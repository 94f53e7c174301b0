package com.amazon.alexa.timeoutclient.utils;

/**
 * Why a timeout is being reset. Touch and key interactions also tell the voice service that the
 * user touched the device.
 */
public enum TimeoutResetReason {
    /** Any reset that is not a direct touch or key interaction. */
    GENERAL,
    /** The user touched the screen. */
    TOUCH_INTERACTION,
    /** The user pressed a key. */
    KEYCODE_INTERACTION
}

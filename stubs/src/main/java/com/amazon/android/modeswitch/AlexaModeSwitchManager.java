/*
 * Stand-in for the device's mode-switch system service ("alexa_modeswitch"; not the real thing).
 * It holds the device's mode, 0 tablet or 1 multimodal, as it was made with.
 */
package com.amazon.android.modeswitch;

public class AlexaModeSwitchManager {
    private final int mode;

    public AlexaModeSwitchManager(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}

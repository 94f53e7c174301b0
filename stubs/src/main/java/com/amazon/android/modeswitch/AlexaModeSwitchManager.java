/*
 * Stand-in for the device's mode-switch system service ("alexa_modeswitch"; not the real thing).
 * It holds the device's mode, 0 tablet or 1 multimodal: the mode it is made with, until the system
 * switches it.
 */
package com.amazon.android.modeswitch;

public class AlexaModeSwitchManager {
    private int mode;

    public AlexaModeSwitchManager(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The system switches the device to the mode (before it broadcasts MODE_CHANGED). */
    public void setMode(int mode) {
        this.mode = mode;
    }
}

/*
 * Stand-in for the device's mode-switch system service ("alexa_modeswitch"; not the real thing).
 * It holds the device's mode, 0 tablet or 1 multimodal; setMode changes it and broadcasts
 * com.amazon.alexa.modeswitch.MODE_CHANGED with the extra currentMode, as the device does.
 */
package com.amazon.android.modeswitch;

import android.content.Context;
import android.content.Intent;

public class AlexaModeSwitchManager {
    public static final String MODE_CHANGED = "com.amazon.alexa.modeswitch.MODE_CHANGED";

    private final Context context;
    private volatile int mode;

    public AlexaModeSwitchManager(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        context.sendBroadcast(new Intent(MODE_CHANGED).putExtra("currentMode", mode));
    }
}

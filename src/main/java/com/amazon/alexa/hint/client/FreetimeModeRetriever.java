package com.amazon.alexa.hint.client;

import android.content.Context;

/**
 * Finds the device's FreeTime mode.
 */
public interface FreetimeModeRetriever {

    /**
     * @return the device's FreeTime mode, or null if the mode is not a known one
     */
    FreetimeMode getFreetimeMode(Context context);
}

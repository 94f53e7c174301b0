package com.amazon.alexa.hint.client;

import android.content.Context;

/**
 * Finds the wakeword the device currently listens for.
 */
public interface WakewordRetriever {

    /**
     * @return the current wakeword, or null if it cannot be found
     */
    String getWakeword(Context context);
}

package com.amazon.alexa.timeoutclient.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

/**
 * Helpers for handler threads.
 */
public final class HandlerUtil {

    private HandlerUtil() {
    }

    /**
     * Starts a new handler thread.
     *
     * @param name the thread's name
     * @return a handler on the thread's looper, and the thread, which the caller quits when done
     */
    public static Pair<Handler, HandlerThread> startHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        return new Pair<>(new Handler(handlerThread.getLooper()), handlerThread);
    }
}

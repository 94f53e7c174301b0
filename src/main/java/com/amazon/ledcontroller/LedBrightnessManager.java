package com.amazon.ledcontroller;

import android.os.Binder;
import android.os.IBinder;

/**
 * Identifies a brightness-change listener to the LED service: the service knows the listener by
 * this object's binder, so registering and unregistering must use the same manager.
 */
public class LedBrightnessManager {

    private final IBinder mBinder = new Binder();

    IBinder getBinder() {
        return mBinder;
    }
}

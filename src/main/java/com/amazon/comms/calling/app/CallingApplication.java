/*
 * Application entry point that initialises the shared CallingSingleton once the base onCreate has
 * run.
 */
package com.amazon.comms.calling.app;

import android.support.multidex.MultiDexApplication;

public class CallingApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        CallingSingleton.getInstance().init(this);
    }
}

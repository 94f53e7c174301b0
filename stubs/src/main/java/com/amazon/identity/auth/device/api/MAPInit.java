/*
 * Stand-in for the sign-in SDK's initializer (not the real thing): there is nothing to set up.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public final class MAPInit {

    private static MAPInit sInstance;

    private MAPInit() {
    }

    public static synchronized MAPInit getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MAPInit();
        }
        return sInstance;
    }

    public void initialize() {
    }
}

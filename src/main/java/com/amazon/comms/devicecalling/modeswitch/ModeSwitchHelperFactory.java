package com.amazon.comms.devicecalling.modeswitch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.log.CommsLogger;

/**
 * Factory to get the implementations for ModeSwitchHelper
 */
public class ModeSwitchHelperFactory {
    @VisibleForTesting
    static final String MODE_SWITCH_PACKAGE = "amazon.alexa.modeswitch";

    private static final CommsLogger sLog = CommsLogger.getLogger(ModeSwitchHelperFactory.class);
    private static ModeSwitchHelperFactory instance;

    @VisibleForTesting
    ModeSwitchHelper modeSwitchHelper;

    private ModeSwitchHelperFactory() {
    }

    /**
     * Creates one shared factory on the first call and returns it afterwards.
     */
    public static ModeSwitchHelperFactory getInstance() {
        if (instance == null)
            instance = new ModeSwitchHelperFactory();
        return instance;
    }

    /**
     * Get the implementation for MultiModalModeSwitchHelper
     *
     * @param context Context used to query if multimodal feature is available on the device
     * @return An implementation for MultiModalModeSwitchHelper
     */
    public ModeSwitchHelper getAlexaModeSwitchHelper(@NonNull Context context) {
        // The helper is chosen on the first call and cached; later calls return it and ignore the
        // context they pass.
        if (modeSwitchHelper == null) {
            // The system feature flag picks the helper type; without it the fixed default helper
            // is used.
            if (context.getPackageManager().hasSystemFeature(MODE_SWITCH_PACKAGE)) {
                sLog.i("MultiModal Supported. Creating a MultiModalModeSwitchHelper.");
                modeSwitchHelper = new MultiModalModeSwitchHelper(context);
            } else {
                sLog.i("Using DefaultModeSwitchHelper.");
                modeSwitchHelper = new DefaultModeSwitchHelper();
            }
        }
        return modeSwitchHelper;
    }
}

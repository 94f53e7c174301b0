package com.amazon.effects.interfaces.sepia.scribe;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.comms.config.util.DeviceInfo;
import com.amazon.comms.log.CommsLogger;

/**
 * Factory class to return Scribe related instances for the current call session
 */
public final class ScribeEffectHandlerFactory {
    private static final CommsLogger LOG = CommsLogger.getLogger(ScribeEffectHandlerFactory.class);


    /**
     * Method to check if Scribe is supported or not (disabled) on the device
     *
     * @param context is used to get device type info using {@link DeviceInfo}
     * @return returns boolean flag indicating whether Scribe feature is enabled on the device or not
     */
    public static boolean isScribeSupported(@NonNull final Context context) {
        // Support depends only on the device type matching one of these exact values. Any other
        // value, including an empty one, returns false.
        String deviceType = DeviceInfo.getDeviceType(context, "");
        switch (deviceType) {
            case "A1NL4BVLQ4L3N3":
            case "AWZZ5CVHX2CD":
            case "A4ZP7ZC4PI6TO":
            case "A10A33FOX2NUBK":
            case "A1Z88NGR2BK6A2":
            case "AIPK7MM90V7TB":
            case "A15996VY63BQ2D":
                LOG.d("Scribe effect is supported on device type: " + deviceType);
                return true;
            default:
                LOG.d("Scribe effect is NOT supported on device type: " + deviceType);
                return false;
        }
    }

    /**
     * Method to return Scribe instance of {@link ScribeDirectiveHandler}
     *
     * @return Returns Scribe instance of {@link ScribeDirectiveHandler}
     */
    public static ScribeDirectiveHandler getScribeEffectDirectiveHandler(@NonNull final Context context) {
        // Returns a process-wide singleton; the context matters only when the instance is first
        // created.
        return DefaultScribeDirectiveHandler.getInstance(context);
    }

    /**
     * Method to return Scribe instance of {@link ScribeEventHandler}
     *
     * @return Returns Scribe instance of {@link ScribeEventHandler}
     */
    public static ScribeEventHandler getScribeEffectEventHandler(@NonNull final Context context) {
        // Returns a process-wide singleton; the context matters only on first creation.
        return DefaultScribeEventHandler.getInstance(context);
    }

    /**
     * Method to return Scribe instance of {@link ScribeEffectDataStore}
     *
     * @return Returns Scribe instance of {@link ScribeEffectDataStore}
     */
    public static ScribeEffectDataStore getScribeEffectDataStore() {
        // Both handlers get this single store, which is how data saved from ReportStates reaches
        // outgoing events.
        return DefaultScribeEffectDataStore.getInstance();
    }
}

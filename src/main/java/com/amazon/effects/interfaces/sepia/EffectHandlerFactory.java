package com.amazon.effects.interfaces.sepia;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.comms.config.util.DeviceInfo;
import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.directive.DefaultEffectDirectiveHandler;
import com.amazon.effects.interfaces.sepia.directive.EffectDirectiveHandler;
import com.amazon.effects.interfaces.sepia.event.DefaultEffectEventHandler;
import com.amazon.effects.interfaces.sepia.event.DefaultEventMetadataQueue;
import com.amazon.effects.interfaces.sepia.event.EffectEventHandler;
import com.amazon.effects.interfaces.sepia.model.EventMetadataQueue;

/**
 * Factory class that returns whether effects are supported or not and
 * instantiates corresponding classes
 *
 */
public class EffectHandlerFactory {

    private static final CommsLogger LOG = CommsLogger.getLogger(EffectHandlerFactory.class);

    /**
     * Returns whether effects are supported on device or not
     * based on the device type
     *
     * @param context context for the activity
     * @return boolean True if effects are supported. False otherwise.
     */
    public static boolean isEffectSupported(@NonNull final Context context) {
        // A switch on a String needs a non-null value; a null device type here would throw
        // NullPointerException.
        final String deviceType = DeviceInfo.getDeviceType(context, "");

        // Device types on which effects are supported
        switch (deviceType) {
            // Only these exact, case-sensitive device type values enable effects; supporting
            // another device means adding a case here.
            case "A1NL4BVLQ4L3N3":
            case "AWZZ5CVHX2CD":
            case "A4ZP7ZC4PI6TO":
            case "A10A33FOX2NUBK":
            case "A1Z88NGR2BK6A2":
            case "AIPK7MM90V7TB":
                // Logged on every call, so repeated checks produce repeated debug lines.
                LOG.d("Effects are supported on device type: " + deviceType);
                return true;
            // Any other device type, including an unrecognised one, reports effects as
            // unsupported.
            default:
                LOG.d("Effects are NOT supported on device type: " + deviceType);
                return false;
        }
    }

    /**
     * Gets effect directive handler
     *
     * @param context context for the activity
     * @return the effect directive handler singleton instance
     */
    public static EffectDirectiveHandler getEffectDirectiveHandler(@NonNull final Context context) {
        // The context is passed on to the handler's getInstance; this factory keeps no reference
        // to it.
        return DefaultEffectDirectiveHandler.getInstance(context);
    }

    /**
     * Gets effect event handler
     *
     * @param context context for the activity
     * @return the effect event handler singleton instance
     */
    public static EffectEventHandler getEffectEventHandler(@NonNull final Context context) {
        return DefaultEffectEventHandler.getInstance(context);
    }

    /**
     * Gets metadata queue instance
     *
     * @return the metadata queue singleton instance
     */
    public static EventMetadataQueue getEventMetadataQueue() {
        return DefaultEventMetadataQueue.getInstance();
    }

    /**
     * Gets effect data store instance
     *
     * @return the effect data store singleton instance
     */
    public static EffectDataStore getEffectDataStore() {
        // Returns the same store that EffectDataStore.getInstance hands to any other caller.
        return EffectDataStore.getInstance();
    }
}

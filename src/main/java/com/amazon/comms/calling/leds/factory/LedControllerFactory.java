package com.amazon.comms.calling.leds.factory;

import android.content.Context;
import android.os.PowerManager;

import com.amazon.comms.calling.leds.LedController;
import com.amazon.comms.calling.leds.controllers.ledservicecontroller.LedServiceController;
import com.amazon.comms.calling.leds.controllers.lightservicecontroller.LightServiceController;
import com.amazon.comms.config.util.LedControllerType;

/**
 * Builds the LED controller for the kind of light service the device has.
 */
public final class LedControllerFactory {

    private LedControllerFactory() {
    }

    /**
     * Returns the controller for the given type, or null for {@link LedControllerType#NONE}.
     * A light service controller throws LedControllerException on a device without that service.
     */
    public static LedController getLedController(Context applicationContext, LedControllerType type,
                                                 PowerManager.WakeLock wakeLock) {
        switch (type) {
            case LED_SERVICE:
                return new LedServiceController(wakeLock);
            case LIGHT_SERVICE:
                return new LightServiceController(applicationContext, wakeLock);
            default:
                return null;
        }
    }
}

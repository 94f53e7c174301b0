package com.amazon.comms.calling.app.modeswitch;

import android.content.Context;

import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelperFactory;

/**
 * The calling UI's view of the device's mode switch (a tablet that also runs as a smart display,
 * "Show Mode"). It asks the device calling side's helper, which the system feature picks.
 */
public final class ModeSwitchHelper {

    private static final ModeSwitchHelper INSTANCE = new ModeSwitchHelper();

    private ModeSwitchHelper() {
    }

    public static ModeSwitchHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true on a device that switches modes; such a device keeps do-not-disturb in the
     * system's zen mode setting
     */
    public boolean deviceSupportsModeSwitch(final Context context) {
        return ModeSwitchHelperFactory.getInstance().getAlexaModeSwitchHelper(context).supportsModeSwitch();
    }

    /**
     * @return true on a device that can switch into Show Mode, i.e. a tablet, whose notification
     * tray uses the tablet layout
     */
    public boolean deviceSupportsShowMode(final Context context) {
        return deviceSupportsModeSwitch(context);
    }
}

/*
 * Fixed mode answers for devices without mode switching: always multimodal, never tablet, and
 * switching is reported as unsupported.
 */
package com.amazon.comms.devicecalling.modeswitch;

/**
 * Default implementation for ModeSwitchHelper
 */
public final class DefaultModeSwitchHelper implements ModeSwitchHelper {

    @Override
    public boolean isTabletMode() {
        // Derived from isMultiModalMode, so this is always false here.
        return !isMultiModalMode();
    }

    @Override
    public boolean isMultiModalMode() {
        return true;
    }

    @Override
    public boolean supportsModeSwitch() {
        return false;
    }
}

package com.amazon.comms.devicecalling.modeswitch;

/**
 * Interface to denote Helper class to handle mode changes.
 */
public interface ModeSwitchHelper {

    /**
     * Check if current mode is tablet mode
     *
     * @return true if current mode is tablet mode
     */
    boolean isTabletMode();

    /**
     * Check if current mode is MultiModal mode
     *
     * @return true if current mode is MultiModal mode
     */
    boolean isMultiModalMode();

    /**
     * Check if mode switch is supported
     *
     * @return true if mode switch is supported
     */
    boolean supportsModeSwitch();
}

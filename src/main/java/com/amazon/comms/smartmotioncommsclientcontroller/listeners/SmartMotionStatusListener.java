package com.amazon.comms.smartmotioncommsclientcontroller.listeners;

/**
 * Callbacks that keep the main GUI in step with follow and Intelligent Motion state.
 */
public interface SmartMotionStatusListener {
    /**
     * Enable or disable the main GUI follow button depending
     * on whether or not we're currently following.
     *
     * @param status whether or not we're currently following
     */
    void onFollowingStatusUpdated(boolean status);

    /**
     * Updates the main GUI according to whether or not Intelligent Motion is enabled.
     *
     * @param status whether or not Intelligent Motion is enabled.
     */
    void onIntelligentMotionStatusUpdated(boolean status);
}

package com.amazon.comms.smartmotioncommsclientcontroller.listeners;

import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionCommsClientInformation;

/**
 * Receives each track information snapshot as one SmartMotionCommsClientInformation object.
 */
public interface TrackEntityListener {
    /**
     * Listener for track information data.
     *
     * @param smCCI Information of type SMCCI from SMCC Controller.
     */
    void onSmartMotionCommsClientInformation(SmartMotionCommsClientInformation smCCI);
}

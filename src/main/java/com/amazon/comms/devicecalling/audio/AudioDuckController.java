package com.amazon.comms.devicecalling.audio;

import com.amazon.comms.calling.service.VolumeController;

/**
 * Interface for controlling the volume of streaming audio by ducking the audio and changing the volume.
 */
public interface AudioDuckController extends VolumeController {
    /**
     * Does nothing for every call; returned when no player is started, so callers never need null
     * checks.
     */
    AudioDuckController NOOP = new AudioDuckController() {
        @Override
        public void duck() {}
        @Override
        public void unduck() {}
        @Override
        public void setVolume(final float volumePercentage) {}
    };

    /**
     * Lowers the volume of the audio.
     */
    void duck();

    /**
     * Removes the ducking of the audio.
     */
    void unduck();
}

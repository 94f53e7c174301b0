package com.amazon.comms.calling.service;

/**
 * Sets the call audio's playback volume.
 */
public interface VolumeController {
    /** @param volume from 0 (silent) to 1 (full) */
    void setVolume(float volume);
}

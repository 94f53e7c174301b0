package com.amazon.comms.devicecalling.audio;

import android.media.AudioManager;

/**
 * Shared settings for the calling audio stack.
 */
public final class CallingAudioSettings {
    /**
     * The {@link AudioManager} stream this stack's calls are played over.
     */
    public static final int CALL_AUDIO_STREAM = AudioManager.STREAM_MUSIC;

    /**
     * Holds only constants and is never instantiated.
     */
    private CallingAudioSettings() {}
}

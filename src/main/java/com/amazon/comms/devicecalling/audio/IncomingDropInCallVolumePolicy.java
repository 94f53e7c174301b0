/*
 * Raises the call-stream speaker volume to at least 30 percent of its maximum when enforced. It
 * leaves the volume unchanged when it is already at or above that level or when the facade reports
 * -1.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.device.AvsDeviceFacade;

public class IncomingDropInCallVolumePolicy implements VolumePolicyFactory.VolumePolicy {
    @VisibleForTesting
    private static final float MINIMUM_ACCEPTABLE_VOLUME_PCT = 0.3f;
    private final AudioManager audioManager;
    private final Context context;

    public IncomingDropInCallVolumePolicy(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    @Override
    public void enforce(AvsDeviceFacade avsDeviceFacade) {
        int currentVolUnits = avsDeviceFacade.getInternalSpeakerVolume(audioManager, CallingAudioSettings.CALL_AUDIO_STREAM);
        if (currentVolUnits == -1) {
            return;
        }
        // The maximum is held as a float so the division yields a fraction. With a maximum of 15
        // and a level of 3, the ratio is 0.2.
        float maxVolUnits = audioManager.getStreamMaxVolume(CallingAudioSettings.CALL_AUDIO_STREAM);
        float currentVolScalar = (float) currentVolUnits / maxVolUnits;
        if (Float.compare(currentVolScalar, MINIMUM_ACCEPTABLE_VOLUME_PCT) < 0) {
            // Below 0.3, the volume is set to round(15 × 0.3) = round(4.5) = 5 with the system
            // volume UI shown. Forced speaker volume is switched on just for this change and
            // switched off right after.
            avsDeviceFacade.setForceSpeakerVolume(audioManager);
            audioManager.setStreamVolume(CallingAudioSettings.CALL_AUDIO_STREAM, Math.round(maxVolUnits * MINIMUM_ACCEPTABLE_VOLUME_PCT), AudioManager.FLAG_SHOW_UI);
            avsDeviceFacade.setForceNoSpeakerVolume(audioManager);
        }
    }
}

package com.amazon.speech.attenuation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attenuation spec read from the product's style. */
@RunWith(RobolectricTestRunner.class)
public class VolumeSpecificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void unknownProductReadsTheBaseStyle() {
        VolumeSpecification spec = new VolumeSpecification(context, audioManager, AudioManager.STREAM_MUSIC, "PHONE");

        assertEquals(1.0f, spec.getVolumeLevel(false), 1e-6);
        assertEquals(0.1f, spec.getLowEndAttenuationSubtraction(), 1e-6);
        assertEquals(0.2f, spec.getAttenuationLevelPercentageForDeviceVolume(12, 15, 0), 1e-6);
    }

    @Test
    public void productStyleOverridesThresholdAsVolumeStep() {
        VolumeSpecification spec = new VolumeSpecification(context, audioManager, AudioManager.STREAM_MUSIC, "KNIGHT");
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        assertEquals(4f / max - 0.2f, spec.getLowEndAttenuationSubtraction(), 1e-6);
        assertTrue(spec.useLowLevelAttenuation(4f / max));
    }
}

package com.amazon.speech.attenuation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The attenuation spec's parameters: a system property wins over the style; the style's attrs have
 * ids that aapt can't place (README), so without a property each one reads 0.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeSpecificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void systemPropertiesSetLevelsAndThresholdIsAVolumeStep() {
        ShadowSystemProperties.override("persist.config.duck_vol_intern", "0.2");
        ShadowSystemProperties.override("persist.config.duck_thold_int", "4");
        VolumeSpecification spec = new VolumeSpecification(context, audioManager, AudioManager.STREAM_MUSIC, "KNIGHT");
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        assertEquals(4f / max - 0.2f, spec.getLowEndAttenuationSubtraction(), 1e-6);
        assertTrue(spec.useLowLevelAttenuation(4f / max));
        assertFalse(spec.useLowLevelAttenuation(5f / max));
    }
}

package com.amazon.comms.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.amazon.comms.config.base.MultiModalConfig;
import com.amazon.comms.config.echo.headless.HeadlessFos6FastMixerCommonConfig;
import com.amazon.comms.config.echo.multimodal.AIPK7MM90V7TBConfig;
import com.amazon.comms.config.echo.multimodal.AWZZ5CVHX2CDConfig;
import com.amazon.comms.config.util.DeviceInfo;

/**
 * Picks the {@link DeviceConfig} of the device the app runs on: the device's own config by its
 * device type; otherwise the common headless config on a device of the app's maker without a
 * touch screen, and a generic screen device's config everywhere else. These two have a built-in
 * speaker when the device lists one among its audio outputs.
 */
public final class DeviceConfigMapper {

    private static final DeviceConfig GENERIC_MULTIMODAL_CONFIG = new MultiModalConfig();

    private DeviceConfigMapper() {
    }

    public static DeviceConfig getDeviceConfigInstance(final Context context) {
        final String deviceType = DeviceInfo.getDeviceType(context, "");
        switch (deviceType) {
            case "AIPK7MM90V7TB":
                return AIPK7MM90V7TBConfig.getDeviceConfigInstance();
            case "AWZZ5CVHX2CD":
                return AWZZ5CVHX2CDConfig.getDeviceConfigInstance();
            default:
                break;
        }
        final DeviceConfig config = DeviceInfo.isAmazonDevice()
                && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
                ? HeadlessFos6FastMixerCommonConfig.getDeviceConfigInstance() : GENERIC_MULTIMODAL_CONFIG;
        // These configs serve many devices: the device's audio outputs tell whether it has a speaker.
        boolean builtInSpeaker = false;
        for (final AudioDeviceInfo output : ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            builtInSpeaker |= output.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
        }
        config.builtInSpeaker = builtInSpeaker;
        return config;
    }
}

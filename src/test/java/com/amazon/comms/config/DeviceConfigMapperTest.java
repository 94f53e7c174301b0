/*
 * Checks how DeviceConfigMapper picks a config. A known device type property maps to that type's
 * singleton config, whose job scheduler is an ImmediateJobScheduler. With an empty type and the
 * manufacturer set, the touchscreen feature decides the result: the headless config without a
 * touchscreen, and a MultiModalConfig instance with one.
 */
package com.amazon.comms.config;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.amazon.comms.config.base.MultiModalConfig;
import com.amazon.comms.config.echo.headless.HeadlessFos6FastMixerCommonConfig;
import com.amazon.comms.config.echo.multimodal.AIPK7MM90V7TBConfig;
import com.amazon.comms.config.util.DeviceInfo;
import com.amazon.comms.starktachyon.device.ImmediateJobScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Robolectric lets the tests shadow system properties, Build and the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigMapperTest {
    /**
     * The Robolectric application, used both for the mapper calls and for the shadowed package
     * manager.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void deviceTypeSelectsItsOwnConfig() {
        ShadowSystemProperties.override(DeviceInfo.DEVICE_TYPE_PROPERTY, "AIPK7MM90V7TB");

        final DeviceConfig config = DeviceConfigMapper.getDeviceConfigInstance(mContext);

        assertSame(AIPK7MM90V7TBConfig.getDeviceConfigInstance(), config);
        // This type's config also hands out an ImmediateJobScheduler.
        assertTrue(config.getJobScheduler(mContext) instanceof ImmediateJobScheduler);
    }

    @Test
    public void unknownTypeFallsBackByScreen() {
        ShadowSystemProperties.override(DeviceInfo.DEVICE_TYPE_PROPERTY, "");
        // The manufacturer is set together with the empty type before the touchscreen feature is
        // changed.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        assertSame(HeadlessFos6FastMixerCommonConfig.getDeviceConfigInstance(),
                DeviceConfigMapper.getDeviceConfigInstance(mContext));

        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // Checked by class rather than with assertSame: only the type of the touchscreen fallback
        // is compared.
        assertSame(MultiModalConfig.class, DeviceConfigMapper.getDeviceConfigInstance(mContext).getClass());
    }
}

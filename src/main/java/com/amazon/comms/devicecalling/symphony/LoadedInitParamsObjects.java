/*
 * Holds what loadParameters builds on a background thread and hands to the listener on the caller
 * thread. Artifact version and device config are guarded by $lock, the configuration JSON by the
 * instance monitor. The smart motion version lives on the static
 * SmartMotionCommsClientConfiguration, so every instance shares it.
 */
package com.amazon.comms.devicecalling.symphony;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;

/**
 * Model to store config parameters loaded from Symphony.
 */
public class LoadedInitParamsObjects {

    /**
     * Internal lock for locking this class synchronized.
     */
    private final Object $lock = new Object[0];

    /**
     * With no setter, shouldUpdate always compares the saved artifact version against 1.0.
     */
    private String artifactVersion = "1.0";

    private DeviceConfig deviceConfig;

    private String smartMotionCommsClientConfigurationJsonString;

    public String getArtifactVersion() {
        synchronized ($lock) {
            return artifactVersion;
        }
    }

    public DeviceConfig getDeviceConfig() {
        synchronized ($lock) {
            return this.deviceConfig;
        }
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        synchronized ($lock) {
            this.deviceConfig = deviceConfig;
        }
    }

    public synchronized String getSmartMotionCommsClientConfiguration() {
        return smartMotionCommsClientConfigurationJsonString;
    }

    public synchronized void setSmartMotionCommsClientConfiguration(
            String smartMotionCommsClientConfigurationJsonString) {
        this.smartMotionCommsClientConfigurationJsonString =
                smartMotionCommsClientConfigurationJsonString;
    }

    public double getSmartMotionConfigVersion() {
        return SmartMotionCommsClientConfiguration.getVersionNumber();
    }

    /**
     * Sets the global version, for example to 1.2 after loadParameters trims a saved 1.2.3.
     */
    public void setSmartMotionConfigVersion(double smartMotionConfigVersion) {
        SmartMotionCommsClientConfiguration.setVersionNumber(smartMotionConfigVersion);
    }

}

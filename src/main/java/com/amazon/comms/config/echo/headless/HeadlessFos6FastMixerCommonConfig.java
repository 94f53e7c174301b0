package com.amazon.comms.config.echo.headless;

import com.amazon.comms.calling.service.AudioConfig;
import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.config.base.HeadlessConfig;

/**
 * Configuration class providing
 * {@link HeadlessFos6FastMixerCommonConfig#getDynamicAcousticParamsConfigPath()}
 * to get the dynamic acoustic params config path {@link
 * DynamicAcousticParams.ConfigPath}
 * 
 * By Default current {@link DynamicAcousticParams.ConfigPath.LIBASP}.
 */
public class HeadlessFos6FastMixerCommonConfig extends HeadlessConfig {

    /**
     * The fast render path is fixed at AUDIOTRACK; the override returns it unconditionally.
     */
    private static final AudioConfig.FastRenderPath
            DEFAULT_FAST_RENDER_PATH_OPTION =
            AudioConfig.FastRenderPath.AUDIOTRACK;

    // This is a static configuration to access the fast mixer instance across the application.
    private static HeadlessFos6FastMixerCommonConfig commonFastMixerConfig =
            new HeadlessFos6FastMixerCommonConfig();

    /**
     * The render buffer holds 1536 samples at 2 bytes each, so RENDER_TRACK_BUFFER_SIZE_BYTES is
     * 3072; changing either constant changes the byte size it reports.
     */
    private static final int BUFFER_SIZE_IN_SAMPLES = 1536;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int RENDER_TRACK_BUFFER_SIZE_BYTES =
            BUFFER_SIZE_IN_SAMPLES * BYTES_PER_SAMPLE;

    /**
     * Return instance of FastMixerConfig
     *
     * @return HeadlessFos6FastMixerCommonConfig instance
     */
    public static HeadlessFos6FastMixerCommonConfig getDeviceConfigInstance() {
        // Every caller gets the same instance, created once when the class loads and never
        // reassigned here.
        return commonFastMixerConfig;
    }

    @Override
    public AudioConfig.FastRenderPath getFastAudioRenderPath() {
        return DEFAULT_FAST_RENDER_PATH_OPTION;
    }

    private static final DynamicAcousticParams.ConfigPath DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH =
            DynamicAcousticParams.ConfigPath.LIBASP;

    @Override
    public DynamicAcousticParams.ConfigPath getDynamicAcousticParamsConfigPath() {
        return DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH;
    }

    /**
     * Always reports 3072 bytes, whatever the render path.
     */
    @Override
    public int getAudioRenderBufferSizeBytes() {
        return RENDER_TRACK_BUFFER_SIZE_BYTES;
    }

}

package com.amazon.comms.calling.service;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Sample rates and render path of call audio. A rate is used only when its override flag is set;
 * otherwise the platform's native rate applies.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class AudioConfig {
    private final boolean captureSampleRateOverridden;
    private final int captureSampleRate;
    private final boolean renderSampleRateOverridden;
    private final int renderSampleRate;
    private final FastRenderPath fastRenderPath;
    private final int renderBufferSizeBytes;

    /**
     * The low-latency audio output the engine renders through.
     */
    public enum FastRenderPath {
        AUDIOTRACK,
        OPENSLES
    }
}

package com.amazon.comms.calling.service;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Acoustic processing a call's directive asks for. Only the params that were set are held; the
 * engine keeps its defaults for the rest.
 */
public class DynamicAcousticParams {
    private final Map<AcousticParamId, Boolean> params = new EnumMap<>(AcousticParamId.class);

    public void setParam(AcousticParamId id, boolean enabled) {
        params.put(id, enabled);
    }

    /**
     * @return the params that were set, read-only
     */
    public Map<AcousticParamId, Boolean> getAllParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "DynamicAcousticParams" + params;
    }

    public enum AcousticParamId {
        ACOUSTIC_ECHO_CANCELLATION,
        MIC_AUTOMATIC_GAIN_CONTROL,
        MIC_NOISE_REDUCTION,
        SPEAKER_AUTOMATIC_GAIN_CONTROL,
        SPEAKER_NOISE_REDUCTION,
        RESIDUAL_ECHO_SUPPRESSION
    }

    /**
     * Where the engine reads the configuration of these params from.
     */
    public enum ConfigPath {
        LIBASP
    }
}

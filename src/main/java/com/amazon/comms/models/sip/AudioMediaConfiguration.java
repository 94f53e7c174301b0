package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The audio processing a call's directive asks for. A stage left out keeps the device's default.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioMediaConfiguration {
    private AcousticEchoCancellation acousticEchoCancellation;
    private AutomaticGainControl automaticGainControl;
    private NoiseReduction noiseReduction;
    private ResidualEchoSuppression residualEchoSuppression;
}

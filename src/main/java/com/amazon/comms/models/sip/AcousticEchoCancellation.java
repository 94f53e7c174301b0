package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Acoustic echo cancellation setting of a call's audio: one configuration for both directions.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcousticEchoCancellation {
    private TxRxMediaConfiguration configuration;
}

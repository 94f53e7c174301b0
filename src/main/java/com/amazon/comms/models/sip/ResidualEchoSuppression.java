package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Residual echo suppression setting of a call's audio: one configuration for both directions.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResidualEchoSuppression {
    private TxRxMediaConfiguration configuration;
}

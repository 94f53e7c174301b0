package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Automatic gain control setting of a call's audio, for the transmitted (microphone) and the received
 * (speaker) direction.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutomaticGainControl {
    private TxRxMediaConfiguration transmitConfiguration;
    private TxRxMediaConfiguration receiveConfiguration;
}

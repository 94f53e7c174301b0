package com.amazon.comms.models.sip;

/**
 * Whether an audio processing stage is on, for one direction of a call's audio.
 */
public enum TxRxMediaConfiguration {
    ENABLED,
    DISABLED
}

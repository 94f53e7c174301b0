package com.amazon.comms.calling.service;

/**
 * Whether an outgoing call offers a real-time-text stream.
 */
public enum RealTimeText {
    OFF,
    SENDRECV
}

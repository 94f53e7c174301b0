package com.amazon.comms.calling.sipclient;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Quality figures the engine measured for a call, sent with the call's disconnected event.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class CallQualityMetrics {
    private final String callId;
    /** How long media was connected, in milliseconds. */
    private final long connectedDurationMs;
}

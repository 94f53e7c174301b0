package com.amazon.comms.calling.sipclient;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Whether real-time text was requested for a call and whether it was enabled, as the names of
 * {@link RealTimeTextRequestState} and {@link RealTimeTextEnablementState}.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
public class RealTimeTextMetrics {
    private String requestState;
    private String enablementState;

    public enum RealTimeTextRequestState {
        NOT_REQUESTED,
        REQUESTED
    }

    public enum RealTimeTextEnablementState {
        DISABLED,
        ENABLED
    }
}

package com.amazon.comms.calling.service;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A data channel to open with a call.
 */
@Getter
@ToString
@Builder
public class DataChannelConfiguration {
    private final String label;
    /** Whether messages arrive in the order they were sent. */
    private final boolean ordered;
}

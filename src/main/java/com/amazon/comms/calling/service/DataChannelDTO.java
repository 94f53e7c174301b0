package com.amazon.comms.calling.service;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * One message on a call's data channel.
 */
@Getter
@RequiredArgsConstructor
public class DataChannelDTO {
    /** Label of the channel it travels on. */
    private final String label;
    private final byte[] data;
    /** true for binary data, false for text. */
    private final boolean binary;
}

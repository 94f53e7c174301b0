package com.amazon.comms.models.device;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The SipClient device context that tells the voice service which payload version the device
 * understands.
 */
@Getter
@ToString
@Builder
public class CommsDeviceContext {
    private final String version;
}

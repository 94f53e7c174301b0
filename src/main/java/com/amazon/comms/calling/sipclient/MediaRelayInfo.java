package com.amazon.comms.calling.sipclient;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The media relays of a call, one for each side.
 */
@Getter
@ToString
@Builder
public class MediaRelayInfo {
    private final TurnEndPointInfo caller;
    private final TurnEndPointInfo callee;
}

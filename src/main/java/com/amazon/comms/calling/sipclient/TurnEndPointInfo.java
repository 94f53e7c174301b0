package com.amazon.comms.calling.sipclient;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A TURN relay server and the credentials to use it.
 */
@Getter
@ToString(exclude = "credential")
@Builder
public class TurnEndPointInfo {
    private final String url;
    private final String username;
    private final String credential;
}

package com.amazon.comms.calling.sipclient;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Where and as whom the device registers for calls, from a ConfigureComms directive.
 */
@Getter
@ToString(exclude = "authToken")
@Builder
public class RegistrarConfiguration {
    /** "sip" or "sips". */
    private final String scheme;
    private final String domain;
    private final String user;
    private final String realm;
    private final String sipInstance;
    private final String proxyHost;
    private final int proxyPort;
    /** Registration lifetime in seconds. */
    private final int expires;
    private final String authToken;
    private final int authTokenIntervalInSecs;
    /** Elapsed realtime at which the directive was received. */
    private final long receivedTimeMillis;
    /** Headers added to the REGISTER. */
    private final Map<String, String> headers;
    /** The call token's call id, when the headers carry a call token. */
    private final String callId;
}

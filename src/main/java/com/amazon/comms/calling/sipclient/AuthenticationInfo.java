package com.amazon.comms.calling.sipclient;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Credentials a call authenticates its SIP requests with.
 */
@Getter
@ToString(exclude = {"password", "authToken"})
@Builder
public class AuthenticationInfo {
    private final String realm;
    private final String user;
    private final String password;
    private final String authToken;
}

/*
 * Holds the realm, user and secrets of a directive's SIP credentials, read from JSON with unknown
 * properties skipped.
 */
package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * SIP credentials a directive carries.
 */
@Getter
@ToString(exclude = {"password", "authToken"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPAuthenticationInfo {
    private String realm;
    private String user;
    // Left out of toString, as authToken is, so logs omit it.
    private String password;
    private String authToken;
}

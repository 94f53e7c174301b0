package com.amazon.comms.models.sip.payloads;

import com.amazon.comms.models.sip.SIPAuthenticationInfo;
import com.amazon.comms.models.sip.SIPProxyEndpoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * Where and as whom to register, from a ConfigureComms directive. Expires and the proxy endpoint
 * may be left out.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPRegisterInfo {
    private String scheme;
    private String domain;
    private String user;
    private String sipInstance;
    private Integer expires;
    private SIPAuthenticationInfo authenticationInfo;
    private SIPProxyEndpoint proxyEndpoint;
}

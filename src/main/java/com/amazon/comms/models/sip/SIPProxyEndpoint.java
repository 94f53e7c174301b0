package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The outbound proxy to register through. The port may be left out.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPProxyEndpoint {
    private String host;
    private Integer port;
}

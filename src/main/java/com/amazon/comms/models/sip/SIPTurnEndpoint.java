package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * A TURN relay server and its credentials, as a directive carries them.
 */
@Getter
@ToString(exclude = "credential")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SIPTurnEndpoint {
    private String url;
    private String username;
    private String credential;
}

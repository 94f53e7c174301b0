package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The media a call should send, each "ON" or "OFF".
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallMediaState {
    private String outboundAudio;
    private String outboundVideo;
}

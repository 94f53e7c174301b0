package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * When the user asked for a call on the screen and when the device sent that request.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimingInfo {
    private TimestampPair guiCallRequestTime;
    private TimestampPair outboundCallRequestTime;
}

package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * The media configuration of a call's directive.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaConfiguration {
    private AudioMediaConfiguration audio;
}

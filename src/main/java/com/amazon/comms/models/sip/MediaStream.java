package com.amazon.comms.models.sip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * One media stream of a call's offer: its kind and in which direction it flows.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaStream {
    private Type type;
    private Direction direction;

    public enum Type {
        VIDEO,
        TEXT
    }

    public enum Direction {
        SENDRECV,
        INACTIVE,
        OFF
    }
}

package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.ToString;

/**
 * One moment as both the elapsed realtime and the wall-clock time, in milliseconds.
 */
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimestampPair {
    private long relativeTimeInMillis;
    private long absoluteTimeInMillis;
}

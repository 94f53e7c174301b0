package com.amazon.comms.sim.event.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A moment as wall-clock time and as elapsed realtime since boot, both in milliseconds.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimestampPair {

    private long absoluteTimeInMillis;

    private long relativeTimeInMillis;
}

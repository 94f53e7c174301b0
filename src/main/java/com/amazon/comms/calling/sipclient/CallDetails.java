package com.amazon.comms.calling.sipclient;

import org.joda.time.DateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * When a call started, connected and completed. A time is null until the call gets there; a call
 * that never connected has no connected time.
 */
@Getter
@Setter
@ToString
public class CallDetails {
    private DateTime callStartTime;
    private DateTime callConnectedTime;
    private DateTime callCompletedTime;
}

/*
 * Holds a transport response code, set by builder, then read-only.
 */
package com.amazon.alexa.comms.mediaInsights.service.transport;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@ToString
@Getter
public class TransportResult {
  private int responseCode;
}

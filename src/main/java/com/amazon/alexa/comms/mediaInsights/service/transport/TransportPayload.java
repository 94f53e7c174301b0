package com.amazon.alexa.comms.mediaInsights.service.transport;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A media trace to send, as gzip-compressed bytes.
 */
@AllArgsConstructor
@Getter
public class TransportPayload {
  private final byte[] bytes;
}

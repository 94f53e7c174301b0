/*
 * Sends nothing over a network: each payload is gunzipped, written as text to the debug log, and
 * answered with response code 200.
 */
package com.amazon.alexa.comms.mediaInsights.service.transport;

import android.util.Log;

import com.amazon.alexa.comms.mediaInsights.service.utils.StreamUtils;

import java.io.IOException;

public class LoggingTraceTransport implements TraceTransport {
  @Override
  public TransportResult send(TransportPayload payload) throws IOException {
    Log.d(
        "MediaInsightsPublisher",
        String.format(
            "LoggingTraceTransport Trace: %n %s", StreamUtils.gzipDecompress(payload.getBytes())));
    // The code is fixed at 200, whatever the payload held.
    return TransportResult.builder().responseCode(200).build();
  }
}

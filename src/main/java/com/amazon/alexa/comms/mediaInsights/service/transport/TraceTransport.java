package com.amazon.alexa.comms.mediaInsights.service.transport;

import java.io.IOException;

/**
 * Sends a media trace somewhere.
 */
public interface TraceTransport {

    /**
     * @param payload the gzip-compressed trace
     * @return the result of the send
     * @throws IOException if the trace cannot be sent
     */
    TransportResult send(TransportPayload payload) throws IOException;
}

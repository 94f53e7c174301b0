package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.RealTimeText;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.MediaStream;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Helper class to parse RealTimeText.
 */
public class RealTimeTextParser {
    private static final CommsLogger log = CommsLogger.getLogger(RealTimeTextParser.class);
    public static final String SENDRECV = "SENDRECV";
    public static final String OFF = "OFF";

    /**
     * Given a beginCallSIPPayload, parses the payload to see if the Text MediaStream is present in given
     * offer field. If TEXT MediaStream is present and is SENDRECV, returns RealTimeText.SENDRECV. Otherwise,
     * it returns RealTimeText.OFF.
     *
     * @param beginCallSIPPayload The payload received from HALL0 for incoming/outgoing call
     * @return {@link RealTimeText} that signifies if the RealTimeText will be on or off for the given
     * {@link BeginCallSIPPayload}
     */
    public static RealTimeText parseRealTimeText(BeginCallSIPPayload beginCallSIPPayload) {
        Preconditions.checkArgument(beginCallSIPPayload != null, "beginCallSIPPayload must not be null.");

        // A missing offer or a missing stream list both mean no text stream, so the result is OFF.
        if (beginCallSIPPayload.getOffer() == null || beginCallSIPPayload.getOffer().getMediaStreams() == null) {
            return RealTimeText.OFF;
        }

        log.d("Parsing for the Text media stream in BeginCallSIPPayload offer field: "
                + beginCallSIPPayload.getOffer());

        List<MediaStream> mediaStreamsFromOffer = beginCallSIPPayload.getOffer().getMediaStreams();

        if (!mediaStreamsFromOffer.isEmpty()) {
            // The first TEXT stream with SENDRECV wins. TEXT streams with any other direction are
            // skipped, so a later SENDRECV one still counts.
            for (MediaStream mediaStream : mediaStreamsFromOffer) {
                if (MediaStream.Type.TEXT.equals(mediaStream.getType())
                        && MediaStream.Direction.SENDRECV.equals(mediaStream.getDirection())) {
                    log.i("Text media stream is present and the direction is SENDRECV");
                    return RealTimeText.SENDRECV;
                }
            }
        }
        return RealTimeText.OFF;
    }
}

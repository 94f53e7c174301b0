package com.amazon.comms.devicecalling.util;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.MediaStream;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.common.base.Preconditions;

/**
 * Utility to determine whether a BeginCallSIPPayload supports video or not.
 */
public final class BeginCallVideoSupportEvaluator {
    private static final CommsLogger sLog =
            CommsLogger.getLogger(BeginCallVideoSupportEvaluator.class);

    private BeginCallVideoSupportEvaluator() {
        //intentional
    }

    /**
     * Determines whether a BeginCallSIPPayload supports video call or not.
     * If the offer has media streams, video is supported when a video stream's direction
     * is neither OFF nor INACTIVE. Otherwise only the A2A and Skype call providers support video.
     */
    public static boolean supportsVideo(BeginCallSIPPayload beginCallSIPPayload) {
        Preconditions.checkArgument(beginCallSIPPayload != null,
                "beginCallSIPPayload must be non-null.");

        // First: Evaluate from SDP.
        if (shouldUseOfferToEvaluate(beginCallSIPPayload)) {
            // A non-empty stream list fully decides the result. The provider is consulted only
            // when the offer or its streams are absent or empty.
            sLog.i("Evaluate video support for BeginCallSIPPayload using offer field");
            for (MediaStream mediaStream : beginCallSIPPayload.getOffer().getMediaStreams()) {
                sLog.i("Process MediaStream: " + mediaStream.toString());
                // The first qualifying stream wins. A video stream with a null direction counts as
                // active, because equals on the constant returns false for null.
                if (MediaStream.Type.VIDEO.equals(mediaStream.getType()) &&
                        !(MediaStream.Direction.OFF.equals(mediaStream.getDirection()) ||
                                MediaStream.Direction.INACTIVE.equals(mediaStream.getDirection()))) {
                    sLog.i("Video media stream is present and direction is not off or inactive");
                    return true;
                }
            }
            return false;
        }

        // Second: Only if there is no offer, evaluate from call provider.
        sLog.i("Evaluate video support for BeginCallSIPPayload using call provider");
        // The match is case-insensitive, so "skype" also matches. A null provider yields false.
        if ("A2A".equalsIgnoreCase(beginCallSIPPayload.getCallProvider()) ||
                "Skype".equalsIgnoreCase(beginCallSIPPayload.getCallProvider())) {
            return true;
        }

        return false;
    }

    private static boolean shouldUseOfferToEvaluate(BeginCallSIPPayload beginCallSIPPayload) {
        return beginCallSIPPayload.getOffer() != null &&
                beginCallSIPPayload.getOffer().getMediaStreams() != null &&
                !beginCallSIPPayload.getOffer().getMediaStreams().isEmpty();
    }
}

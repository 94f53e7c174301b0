/*
 * Converts a MediaPlayer error pair (what, extra) into readable names, logs them and sends them as
 * a RingtoneMediaPlayerException through the injected SimEventSender. Names come from two fixed
 * immutable maps, and any code missing from a map falls back to its decimal text. Apart from the
 * sender the class holds no state, so calls are independent.
 */
package com.amazon.comms.devicecalling.audio;

import static java.lang.String.format;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;

import com.amazon.comms.devicecalling.events.SimEventSender;
import com.amazon.comms.devicecalling.payload.RingtoneMediaPlayerException;
import com.amazon.comms.log.CommsLogger;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class MediaPlayerErrorSender {

    /**
     * Keys are MediaPlayer "what" codes; only these three get names.
     */
    private static final Map<Integer, String> errorMessageWhatMap = new ImmutableMap.Builder<Integer, String>()
            .put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN")
            .put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "MEDIA_SERVER_DIED")
            .put(-38, "ILLEGAL_STATE_TRANSITION")
            .build();

    /**
     * Keys are MediaPlayer "extra" codes; the InlinedApi suppression silences the lint warning
     * about using these constants on older API levels.
     */
    @SuppressLint("InlinedApi")
    private static final Map<Integer, String> errorMessageExtraMap = new ImmutableMap.Builder<Integer, String>()
            .put(MediaPlayer.MEDIA_ERROR_IO, "MEDIA_ERROR_IO")
            .put(MediaPlayer.MEDIA_ERROR_MALFORMED, "MEDIA_ERROR_MALFORMED")
            .put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "MEDIA_ERROR_UNSUPPORTED")
            .put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT")
            .build();

    private final CommsLogger log = CommsLogger.getLogger(MediaPlayerErrorSender.class);
    private final SimEventSender simEventSender;

    public MediaPlayerErrorSender(SimEventSender simEventSender) {
        this.simEventSender = simEventSender;
    }

    public void sendErrorEvent(int what, int extra) {
        // Example: sendErrorEvent(MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO)
        // yields "MEDIA_SERVER_DIED" and "MEDIA_ERROR_IO", while sendErrorEvent(7, 42) yields "7"
        // and "42".
        String whatString = errorMessageWhatMap.get(what);
        if (whatString == null) {
            whatString = Integer.toString(what);
        }
        String extraString = errorMessageExtraMap.get(extra);
        if (extraString == null) {
            extraString = Integer.toString(extra);
        }

        // The log line is written before the event is sent, so it records the error even if
        // sending throws.
        log.i(format("MediaPlayerError: what=\"%s\",extra=\"%s\"", whatString, extraString));
        RingtoneMediaPlayerException exception = new RingtoneMediaPlayerException(whatString, extraString);
        simEventSender.sendEvent(exception);
    }
}

/*
 * Plays and stops the audio for an incoming call: the announcement TTS, the ringing TTS, the
 * drop-in tone and the call-connected tone. Each public method picks a RingtoneType and a source,
 * either a URL or a bundled raw resource, and hands them to the inherited play or stop methods, so
 * each stop method ends whatever its play method started under that type. Playback is gated by the
 * caller's sound-on and two-ring flags or by the do-not-disturb state read from AvsDeviceFacade.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.Context;

import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.R;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;

import java.util.concurrent.ConcurrentHashMap;

public class IncomingRinger extends AbstractRinger {

    private static final CommsLogger sLog = CommsLogger.getLogger(IncomingRinger.class);

    /**
     * Gives each instance its own concurrent map from RingtoneType to player and lets a factory
     * and logger be supplied directly; the public constructor builds both from the Context.
     */
    protected IncomingRinger(
            AvsDeviceFacade avsDeviceFacade,
            RingtoneMediaPlayerFactory mediaPlayerFactory,
            CommsLogger commsLogger) {
        super(
                avsDeviceFacade,
                mediaPlayerFactory,
                commsLogger,
                new ConcurrentHashMap<RingtoneType, RingtoneMediaPlayer>());
    }

    public IncomingRinger(Context context, AvsDeviceFacade avsDeviceFacade,
            MediaPlayerErrorSender mediaPlayerErrorSender) {
        this(avsDeviceFacade,
             new RingtoneMediaPlayerFactory(context, mediaPlayerErrorSender),
             CommsLogger.getLogger(IncomingRinger.class));
    }

    @Log
    public AudioDuckController playIncomingCallTTS(
            String ttsURL,
            EventTracer eventTracer,
            boolean soundOn) {
        // With sound off, the skip is logged and the shared NOOP controller is returned, so
        // callers still get a non-null controller.
        if (!soundOn) {
            skippingPlayback(RingtoneType.INCOMING_TTS, "SoundOn is not enabled");
            return AudioDuckController.NOOP;
        }
        // A null or empty URL falls back to the bundled ringtone under the same INCOMING_TTS type,
        // so stopIncomingCallTTS stops either source.
        if (ttsURL == null || ttsURL.isEmpty()) {
            return play(RingtoneType.INCOMING_TTS, R.raw.ful_comms_call_incoming_ringtone);
        }
        return play(RingtoneType.INCOMING_TTS, ttsURL, eventTracer);
    }

    public void stopIncomingCallTTS() {
        stop(RingtoneType.INCOMING_TTS);
    }

    @Log
    public AudioDuckController playIncomingCallRingingTTS(
            String ttsURL,
            EventTracer eventTracer,
            boolean soundOn,
            boolean supportsTwoRingCall) {
        if (!soundOn) {
            skippingPlayback(RingtoneType.INCOMING_RING_TONE, "SoundOn is not enabled");
            return AudioDuckController.NOOP;
        }
        // Unlike the sound-off case, no skip is logged when two-ring calls are unsupported.
        if (!supportsTwoRingCall) {
            return AudioDuckController.NOOP;
        }

        // ttsURL is passed on unchecked here, with no fallback resource.
        return play(RingtoneType.INCOMING_RING_TONE, ttsURL, eventTracer);
    }

    public void stopIncomingCallRingingTTS() {
        stop(RingtoneType.INCOMING_RING_TONE);
    }

    @Log
    public void playDropInTone(Runnable completionTask) {
        // When DND is on, nothing plays but completionTask still runs at once on this thread, so
        // the caller's continuation happens either way; the task must be non-null in that branch.
        if (!avsDeviceFacade.isDoNotDisturbOn()) {
            play(RingtoneType.INBOUND_DROP_IN_TONE, R.raw.ful_comms_drop_in_incoming, completionTask);
        } else {
            skippingPlayback(RingtoneType.INBOUND_DROP_IN_TONE, "DND is enabled");
            completionTask.run();
        }
    }

    public void stopDropInTone() {
        stop(RingtoneType.INBOUND_DROP_IN_TONE);
    }

    /**
     * Plays regardless of DND or any sound-on flag.
     */
    public void playCallConnectedTone(Runnable completionTask) {
        play(RingtoneType.CALL_CONNECTED_TONE, R.raw.ful_comms_call_connected, completionTask);
    }
}

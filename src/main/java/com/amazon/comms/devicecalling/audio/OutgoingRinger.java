/*
 * Plays and stops the audio for an outgoing call: the connecting TTS, the ringback tone and the
 * call-connected tone. Each method picks a RingtoneType and hands a URL or bundled resource to the
 * inherited play and stop methods. The ringback tone is played attenuated while a live
 * connecting-TTS player is in ttsMediaPlayerMap, so the two can overlap without the tone drowning
 * out the speech.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.Context;

import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.R;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Strings;

import java.util.concurrent.ConcurrentHashMap;

public class OutgoingRinger extends AbstractRinger {

    protected OutgoingRinger(
            AvsDeviceFacade avsDeviceFacade,
            RingtoneMediaPlayerFactory mediaPlayerFactory,
            CommsLogger commsLogger) {
        super(
                avsDeviceFacade,
                mediaPlayerFactory,
                commsLogger,
                new ConcurrentHashMap<RingtoneType, RingtoneMediaPlayer>());
    }

    public OutgoingRinger(Context context, AvsDeviceFacade avsDeviceFacade,
            MediaPlayerErrorSender mediaPlayerErrorSender) {
        this(avsDeviceFacade,
             new RingtoneMediaPlayerFactory(context, mediaPlayerErrorSender),
             CommsLogger.getLogger(OutgoingRinger.class));
    }

    public AudioDuckController playConnectingTTS(
            String ttsURL,
            EventTracer eventTracer,
            Runnable completionTask) {
        // completionTask is passed through untouched to the inherited play.
        return play(RingtoneType.BEGIN_CALL_TTS, ttsURL, eventTracer, completionTask);
    }

    public void stopConnectingTTS() {
        stop(RingtoneType.BEGIN_CALL_TTS);
    }

    public AudioDuckController playRingbackTone(
            EventTracer eventTracer,
            String ringbackTTS,
            boolean skipRingback) {
        // With skipRingback set, nothing plays, nothing is logged and the NOOP controller is
        // returned.
        if (skipRingback) {
            return AudioDuckController.NOOP;
        }
        // A null or "" ringbackTTS selects the bundled outbound ringtone; both sources use
        // OUTGOING_RINGBACK_TONE, so stopRingbackTone ends either.
        if (Strings.isNullOrEmpty(ringbackTTS)) {
            return play(RingtoneType.OUTGOING_RINGBACK_TONE,
                        R.raw.ful_comms_outbound_ringtone,
                        shouldRingbackTonePlayAtAttenuatedVolume(),
                        eventTracer);
        } else {
            return play(RingtoneType.OUTGOING_RINGBACK_TONE,
                        ringbackTTS,
                        shouldRingbackTonePlayAtAttenuatedVolume(),
                        eventTracer);
        }
    }

    public void stopRingbackTone() {
        stop(RingtoneType.OUTGOING_RINGBACK_TONE);
    }

    /**
     * Evaluated once per playRingbackTone call and passed on as a fixed boolean; with no
     * BEGIN_CALL_TTS entry the result is false, meaning full volume.
     */
    private boolean shouldRingbackTonePlayAtAttenuatedVolume() {
        // while the connecting TTS player exists and is not released, the ringback tone
        // is played at an attenuated volume.
        RingtoneMediaPlayer player = ttsMediaPlayerMap.get(RingtoneType.BEGIN_CALL_TTS);
        return player != null && !player.isPlayerReleased();
    }

    public void playCallConnectedTone(Runnable completionTask, boolean playConnectToneEnabled) {
        // When the tone is disabled, completionTask runs at once on this thread and a null task is
        // tolerated.
        if (!playConnectToneEnabled) {
            if (completionTask != null) {
                completionTask.run();
            }
        } else {
            play(RingtoneType.CALL_CONNECTED_TONE, R.raw.ful_comms_call_connected, completionTask);
        }
    }
}

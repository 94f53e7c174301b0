/*
 * Plays call tones and text-to-speech audio, keeping at most one media player per RingtoneType in
 * ttsMediaPlayerMap. Every play overload funnels into one of two full play methods, one for
 * resource ids and one for URLs. Each stops the current player of that type, builds a new one
 * through the factory, registers it in the map and starts it, ducking it when asked. stop removes
 * a type's player from the map and halts it. playDisconnectTone and skippingPlayback route through
 * CommsLoggerAspect with closures that call back into static body methods, so the logging wraps
 * the real work.
 */
package com.amazon.comms.devicecalling.audio;

import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.R;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbstractRinger {
    /**
     * Passed as isDisconnectTone by the overloads that take no such flag, so their playback is
     * never ducked.
     */
    private static final boolean NORMAL_VOLUME = false;
    /**
     * Static descriptions of the two logged methods, built once in the static block and reused for
     * every join point made from them.
     */
    private static final JoinPoint.StaticPart PLAY_DISCONNECT_TONE_PART;
    private static final JoinPoint.StaticPart SKIPPING_PLAYBACK_PART;
    private static Annotation playDisconnectToneLogAnnotation;
    private static Annotation skippingPlaybackLogAnnotation;
    protected final RingtoneMediaPlayerFactory ringtoneMediaPlayerFactory;
    protected final CommsLogger log;
    /**
     * Holds the current player for each ringtone type. play overwrites the entry and stop removes
     * it, so a type has at most one tracked player.
     */
    protected final Map<RingtoneType, RingtoneMediaPlayer> ttsMediaPlayerMap;
    protected final AvsDeviceFacade avsDeviceFacade;

    // Join point descriptions handed to the logging aspect
    static {
        // These descriptions become the join point signatures the logging aspect receives, so the
        // parameter types, names and order listed must match the real methods.
        final Factory factory = new Factory("AbstractRinger.java", AbstractRinger.class);
        PLAY_DISCONNECT_TONE_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playDisconnectTone", "com.amazon.comms.devicecalling.audio.AbstractRinger",
                "com.amazon.comms.calling.service.HangupReason:boolean:com.amazon.comms.instrumentation.EventTracer:java.lang.Runnable",
                "hangupReason:soundOn:eventTracer:completionTask", "", "void"), 165);
        SKIPPING_PLAYBACK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "skippingPlayback", "com.amazon.comms.devicecalling.audio.AbstractRinger",
                "com.amazon.comms.devicecalling.audio.RingtoneType:java.lang.String", "type:reason", "", "void"), 189);
    }

    public AbstractRinger(final AvsDeviceFacade avsDeviceFacade, final RingtoneMediaPlayerFactory ringtoneMediaPlayerFactory, final CommsLogger log, final Map<RingtoneType, RingtoneMediaPlayer> ttsMediaPlayerMap) {
        this.avsDeviceFacade = avsDeviceFacade;
        this.ringtoneMediaPlayerFactory = ringtoneMediaPlayerFactory;
        this.log = log;
        this.ttsMediaPlayerMap = ttsMediaPlayerMap;
    }

    protected RingtoneMediaPlayer createMediaPlayer(final RingtoneType ringtoneType) {
        return createMediaPlayer(ringtoneType, null);
    }

    /**
     * Creates a player for the type through the factory, passing the tracer, which may be null,
     * along with the device facade.
     */
    protected RingtoneMediaPlayer createMediaPlayer(final RingtoneType ringtoneType, final EventTracer eventTracer) {
        final RingtoneMediaPlayer mediaPlayer = ringtoneMediaPlayerFactory.getMediaPlayer(ringtoneType, eventTracer, avsDeviceFacade);
        // Registering the player is what lets a later stop or play of the same type find and halt
        // it. A previous entry is overwritten, so the play methods stop it first.
        ttsMediaPlayerMap.put(ringtoneType, mediaPlayer);
        return mediaPlayer;
    }

    /**
     * Resource-id variant with a completion task and no ducking; the missing tracer is passed on
     * as null.
     */
    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId, final Runnable completionTask) {
        return play(ringtoneType, audioResourceId, NORMAL_VOLUME, null, completionTask);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId, final EventTracer eventTracer, final Runnable completionTask) {
        return play(ringtoneType, audioResourceId, NORMAL_VOLUME, eventTracer, completionTask);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId, final boolean isDisconnectTone) {
        return play(ringtoneType, audioResourceId, isDisconnectTone, null);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId) {
        return play(ringtoneType, audioResourceId, false, null);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId, final boolean isDisconnectTone, final EventTracer eventTracer) {
        return play(ringtoneType, audioResourceId, isDisconnectTone, eventTracer, null);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final int audioResourceId, final boolean isDisconnectTone, final EventTracer eventTracer, final Runnable completionTask) {
        // Stopping first keeps two players of one type from sounding at once and halts the entry
        // that createMediaPlayer is about to overwrite.
        stop(ringtoneType); // stop any running sounds of <ringtoneType>
        final RingtoneMediaPlayer mediaPlayer = createMediaPlayer(ringtoneType, eventTracer);

        try {
            mediaPlayer.setOnCompletionTask(completionTask);
            mediaPlayer.play(audioResourceId);
            // Ducking right after playback starts lowers the tone. Calls that pass NORMAL_VOLUME
            // skip this branch.
            if (isDisconnectTone) {
                mediaPlayer.duck();
            }
        } catch (final IOException e) {
            log.e("Failed to play audio with audioResourceId: " + audioResourceId, e);
            stop(ringtoneType);
        }

        return mediaPlayer;
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final String ttsUrl) {
        return play(ringtoneType, ttsUrl, null, null);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final String ttsUrl, final EventTracer eventTracer) {
        return play(ringtoneType, ttsUrl, eventTracer, null);
    }

    /**
     * Play a tone.
     * @param ringtoneType - the type of audio tone
     * @param ttsUrl - the URL for the audio
     * @param isDisconnectTone - whether or not the audio is ducked once playback starts
     * @param eventTracer - the EventTracer allowing to trace this playback execution.
     * @return the player handling the tone
     */
    protected AudioDuckController play(final RingtoneType ringtoneType, final String ttsUrl, final boolean isDisconnectTone, final EventTracer eventTracer) {
        return play(ringtoneType, ttsUrl, isDisconnectTone, eventTracer, null);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final String ttsUrl, final EventTracer eventTracer, final Runnable completionTask) {
        return play(ringtoneType, ttsUrl, NORMAL_VOLUME, eventTracer, completionTask);
    }

    protected AudioDuckController play(final RingtoneType ringtoneType, final String ttsUrl, final boolean isDisconnectTone, final EventTracer eventTracer, final Runnable completionTask) {
        // A null URL skips all player work. Any existing player of this type keeps running, the
        // completion task is never run, and the caller gets NOOP, whose duck, unduck and setVolume
        // do nothing.
        if (ttsUrl == null) {
            skippingPlayback(ringtoneType, "Missing tts url");
            return AudioDuckController.NOOP;
        }

        stop(ringtoneType);
        final RingtoneMediaPlayer mediaPlayer = createMediaPlayer(ringtoneType, eventTracer);
        // Here the completion task is set before the try block, while the resource-id variant sets
        // it inside.
        mediaPlayer.setOnCompletionTask(completionTask);

        try {
            mediaPlayer.play(ttsUrl);
            if (isDisconnectTone) {
                mediaPlayer.duck();
            }
        } catch (final IOException e) {
            log.e("Failed to play audio with ttsURL: " + ttsUrl, e);
            stop(ringtoneType);
        }

        return mediaPlayer;
    }

    protected void stop(final RingtoneType ringtoneType) {
        // The entry is removed before any check, so the map drops it even when the player is
        // absent or already released. A type with no entry makes this a no-op.
        final RingtoneMediaPlayer mediaPlayer = ttsMediaPlayerMap.remove(ringtoneType);
        if (mediaPlayer == null || mediaPlayer.getMediaPlayer() == null) {
            return;
        }

        // A released player is not stopped again.
        if (!mediaPlayer.isPlayerReleased()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Plays when sound is approved, and also when the hangup was LocalHangup or RemoteHangup even
     * with sound off. Example: soundApproved false with RemoteHangup still plays. soundApproved
     * false with any other reason skips playback, logs the reason and runs the completion task at
     * once on the calling thread, so code waiting on it still proceeds.
     */
    static final void playDisconnectToneBody(final AbstractRinger ringer, final HangupReason hangupReason, final boolean soundApproved, final EventTracer eventTracer, final Runnable completionTask, final JoinPoint joinPoint) {
        final boolean isConnectedCallHangup = HangupReason.LocalHangup.equals(hangupReason) || HangupReason.RemoteHangup.equals(hangupReason);

        if (soundApproved || isConnectedCallHangup) {
            // Goes through the overload that passes NORMAL_VOLUME, so this tone is not ducked. The
            // completion task is handed to the player instead of being run here.
            ringer.play(RingtoneType.DISCONNECT_TONE, R.raw.ful_comms_call_disconnected, eventTracer, completionTask);
        } else {

            ringer.skippingPlayback(RingtoneType.DISCONNECT_TONE,String.format("SoundOn is : %s, HangupReason = %s", soundApproved ? "True" : "false", hangupReason));
            // A null completion task is allowed and simply not run.
            if (completionTask != null) {
                completionTask.run();
            }
        }
    }

    // The call runs through CommsLoggerAspect, which logs it and then invokes playDisconnectToneBody
    @Log
    public void playDisconnectTone(@Log final HangupReason hangupReason, final boolean soundApproved, final EventTracer eventTracer, final Runnable completionTask) {
        try {
            // The boolean is boxed because join point arguments are an Object array.
            final JoinPoint joinPoint = Factory.makeJP(PLAY_DISCONNECT_TONE_PART, this, this,
                    new Object[]{hangupReason, Conversions.booleanObject(soundApproved), eventTracer, completionTask});
            final CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The slot order is what AbstractRinger$AjcClosure1.run unpacks by index, so adding or
            // reordering a parameter means changing both places.
            final Object[] state = {this, hangupReason, Conversions.booleanObject(soundApproved), eventTracer, completionTask, joinPoint};
            // Linking ties the closure to the join point, so proceeding from the aspect reaches
            // playDisconnectToneBody.
            final ProceedingJoinPoint proceedingJoinPoint = new AbstractRinger$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = playDisconnectToneLogAnnotation;
            if (annotation == null) {
                annotation = AbstractRinger.class
                        .getDeclaredMethod("playDisconnectTone", HangupReason.class, boolean.class, EventTracer.class,
                        Runnable.class).getAnnotation(Log.class);
                playDisconnectToneLogAnnotation = annotation;
            }
            // Nothing else in this method touches the ringer. All of its effect comes from the
            // aspect proceeding into the closure during this call.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (final Throwable thrown) {
            // Any throwable, checked or not, propagates unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Drops and halts the disconnect tone player, if one is tracked.
     */
    public void stopDisconnectTone() {
        stop(RingtoneType.DISCONNECT_TONE);
    }

    // The call runs through CommsLoggerAspect, which logs it and then invokes skippingPlaybackBody
    @Log
    protected void skippingPlayback(@Log RingtoneType type, @Log String reason) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(SKIPPING_PLAYBACK_PART, this, this, type, reason);
            final CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The array lines up with the indexes read by AbstractRinger$AjcClosure3.run: ringer,
            // type, reason, join point.
            final Object[] state = {this, type, reason, joinPoint};
            final ProceedingJoinPoint proceedingJoinPoint = new AbstractRinger$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = skippingPlaybackLogAnnotation;
            if (annotation == null) {
                annotation = AbstractRinger.class
                        .getDeclaredMethod("skippingPlayback", RingtoneType.class, String.class)
                        .getAnnotation(Log.class);
                skippingPlaybackLogAnnotation = annotation;
            }
            // Callers such as the null-URL path and the skipped disconnect tone rely on this call
            // only for the log entry of the type and reason.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Proceeding from the aspect lands here and changes nothing. The observable effect of
     * skippingPlayback is the logged type and reason.
     */
    static final void skippingPlaybackBody(final AbstractRinger ringer, final RingtoneType type, final String reason, final JoinPoint joinPoint) {
        // no-op this is a logging trick
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass without
        // a throws clause. The method never returns; callers write throw rethrow(...) only to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}

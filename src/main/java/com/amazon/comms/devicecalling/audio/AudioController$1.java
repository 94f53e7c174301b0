/*
 * Reacts to audio focus changes for an AudioController by reading and changing that controller's
 * fields. onAudioFocusChange does not handle the change itself: it builds a join point and a
 * closure and passes both to CommsLoggerAspect.log with the method's @Log annotation. The switch
 * in onAudioFocusChange_aroundBody0 runs only if that logging call proceeds the closure. On the
 * gain and can-duck codes, the body reads and sets the controller's hasTransientLossOfAudioFocus
 * flag and ducks or unducks every AudioDuckController in its list.
 */
package com.amazon.comms.devicecalling.audio;

import android.media.AudioManager;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Receives all possible audio focus states.
 */
class AudioController$1 implements AudioManager.OnAudioFocusChangeListener {

    private static Annotation ajc$anno$0;
    /**
     * The static block fills ajc$tjp_0 once when the class loads, before any listener call uses
     * it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0; static {ajc$preClinit();}

    final AudioController audioController;

    AudioController$1(AudioController audioController) {
        this.audioController = audioController;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AudioController.java", AudioController$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAudioFocusChange", "com.amazon.comms.devicecalling.audio.AudioController$1", "int", "audioFocusChangeEventType", "", "void"), 95);
    }

    @Override
    @Log
    public void onAudioFocusChange(@Log int focusChange) {
        try {
            // The focus code is boxed into the join point, so the logging aspect can read the
            // argument.
            JoinPoint tjp = Factory.makeJP(ajc$tjp_0, this, this, Conversions.intObject(focusChange));
            CommsLoggerAspect aspectOf = CommsLoggerAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new AudioController$1$AjcClosure1(
                    new Object[]{this, Conversions.intObject(focusChange), tjp}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The @Log annotation is found once by reflection and kept in the static field for
            // later calls.
            if (annotation == null) {
                annotation = AudioController$1.class.getDeclaredMethod("onAudioFocusChange", int.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            aspectOf.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Checked throwables from the aspect are rethrown unchanged, so no wrapper hides their
            // type from callers.
            throw sneakyThrow(throwable);
        }
    }

    static final void onAudioFocusChange_aroundBody0(AudioController$1 this_, int focusChange, JoinPoint joinPoint)  {

        // Any code not listed below, such as AUDIOFOCUS_LOSS_TRANSIENT, changes nothing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Focus regained, reset the transient loss flag
                this_.audioController.hasTransientLossOfAudioFocus = false;

                // Unduck
                this_.audioController.unduckAll();
                break;
            // Only on Fire TV, and only when a current call is Active, does permanent loss hang
            // the call up everywhere; other devices keep the call.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Hang up an active call whenever someone else takes over the Audio focus
                // on Fire TV.
                if (this_.audioController.deviceFacade.isFireTvDevice() && this_.audioController.currentCall != null &&
                        this_.audioController.currentCall.getState() == Call.State.Active) {
                    this_.audioController.currentCall.hangup(Call.HangupRequest.Everywhere);
                }
                break;
            // Setting the flag makes the controller's connecting-TTS stop task skip unducking
            // while focus is still lost.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Remember the transient loss of focus
                this_.audioController.hasTransientLossOfAudioFocus = true;

                // need to dampen volume
                for (AudioDuckController controller : this_.audioController.audioDuckControllerList) {
                    controller.duck();
                }
                break;
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

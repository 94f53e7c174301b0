/*
 * Handles key presses on the end-call button on Fire TV with the same layers as the click
 * listener. onKey passes a join point to the logging aspect, whose proceed reaches
 * onKeyWithAspects, which records a count and then lets the time advice proceed into onKeyBody.
 * The key code is boxed into the argument arrays, and the boolean result is boxed and unboxed at
 * each layer with Conversions. Only a D-pad center key-down ends the call, but both down and up of
 * that key are reported as handled.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class FireTvKeyListener implements View.OnKeyListener {
    /**
     * Each cached annotation stays null until the first call that needs it, then every later call
     * and instance reuses it.
     */
    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    /**
     * Built once in the static block and combined with each key event's arguments in
     * Factory.makeJP.
     */
    private static final JoinPoint.StaticPart onKeyStaticPart;

    final EnhancedProcessingOutgoingAudioCallView outerView;

    static {
        // The parameter types and names are colon-separated and must match onKey(View, int,
        // KeyEvent) returning boolean.
        Factory factory = new Factory("EnhancedProcessingOutgoingAudioCallView.java", FireTvKeyListener.class);
        onKeyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKey",
                        "com.amazon.comms.calling.app.view.outgoing.FireTvKeyListener",
                        "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 99);
    }

    FireTvKeyListener(EnhancedProcessingOutgoingAudioCallView view) {
        outerView = view;
    }

    /**
     * Counts and times the key handling before running it.
     */
    static final boolean onKeyWithAspects(FireTvKeyListener listener, View view, int keyCode,
            KeyEvent event, JoinPoint joinPoint) {
        try {
            // When isNotJUnitTest is false, both metrics steps are skipped and onKeyBody runs
            // directly.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = FireTvKeyListener.class
                            .getDeclaredMethod("onKey", View.class, int.class, KeyEvent.class)
                            .getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                // The count is recorded before the body runs and does not wrap it.
                aspect.handleCount(joinPoint, (Count) annotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // The slot order must match FireTvKeyBodyClosure.run, which reads slots 0, 2 and
                // 3.
                Object[] args = {listener, view, Conversions.intObject(keyCode), event, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new FireTvKeyBodyClosure(args)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = FireTvKeyListener.class
                            .getDeclaredMethod("onKey", View.class, int.class, KeyEvent.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                // handleTime's boxed result is unboxed and becomes the value onKey returns.
                return Conversions.booleanValue(aspect.handleTime(proceedingJoinPoint, (Time) annotation));
            }
            return onKeyBody(listener, keyCode, event);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    @Log(message = "Button Pressed: EndCall")
    @Count(name = "EndCall", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", start = true)
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        try {
            // The key code is boxed so the join point carries all three arguments.
            JoinPoint joinPoint = Factory.makeJP(onKeyStaticPart, this, this, new Object[]{v, Conversions.intObject(keyCode), event});
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] args = {this, v, Conversions.intObject(keyCode), event, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new FireTvKeyAspectClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = FireTvKeyListener.class
                        .getDeclaredMethod("onKey", View.class, int.class, KeyEvent.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The log advice's result is the answer given to Android, where true consumes the key
            // event.
            return Conversions.booleanValue(aspect.log(proceedingJoinPoint, (Log) annotation));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Ends the call when the D-pad center key is pressed down.
     */
    static final boolean onKeyBody(FireTvKeyListener listener, int keyCode, KeyEvent event) {
        // Any key other than D-pad center returns false, so the event is left for other handlers.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        // Only key-down ends the call; the matching key-up still returns true, so one press is
        // consumed whole and calls endCall once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            listener.outerView.outgoingCallPresenterContract.endCall();
        }
        return true;
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

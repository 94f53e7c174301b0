/*
 * Handles taps on the decline button with the same three nested layers as the answer listener. The
 * logger aspect receives a closure into onClickAdvised. That method records the count and gives
 * the metrics timer a closure into onClickBody, which rejects the call. The @Log, @Count and @Time
 * annotations on onClick are fetched by reflection on first use and kept in static fields. Any
 * throwable, including checked reflection errors, passes through rethrow unwrapped.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Reacts to the decline call button; logging and metrics are applied around the click.
 */
class DeclineCallClickListener implements View.OnClickListener {

    /**
     * Static caches filled lazily from onClick's annotations; shared across instances and null
     * until first read.
     */
    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    /**
     * Built once per class in the static block; every click derives its join point from it.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    final EnhancedProcessingIncomingAudioCallView audioCallView;
    final EndCallFloatingActionButtonWrapper endCallButton;

    static {
        Factory factory = new Factory("EnhancedProcessingIncomingAudioCallView.java",
                DeclineCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.incoming.DeclineCallClickListener",
                        "android.view.View", "view", "", "void"), 122);
    }

    DeclineCallClickListener(final EnhancedProcessingIncomingAudioCallView audioCallView,
                             final EndCallFloatingActionButtonWrapper endCallButton) {
        this.audioCallView = audioCallView;
        this.endCallButton = endCallButton;
    }

    @Override
    @Count(name = "DeclineCall", source = "IncomingCallView_Button")
    @Log(message = "Button Pressed: Decline Incoming Call")
    @Time(name = "IncomingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(View v) {
        try {
            // Join point for this call: this listener as this and target, the clicked view as the
            // sole argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // Index order is fixed by DeclineCallAjcClosure3.run, which casts 0 to the listener, 1
            // to the view and 2 to the join point.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeclineCallAjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                // Reads @Log from this class's onClick(View) and stores it so later clicks skip
                // reflection.
                annotation = DeclineCallClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // Counting, timing and rejection happen only when this advice proceeds through the
            // closure.
            loggerAspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Counts and times the click before running the actual handler
    static void onClickAdvised(DeclineCallClickListener declineCallClickListener, View v, JoinPoint joinPoint) {
        try {
            // Count is taken before the timed stage; under JUnit both metric steps are skipped.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = DeclineCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) annotation);
            }
            // handleTime runs the body through DeclineCallAjcClosure1; returning afterward keeps
            // the body from running twice.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Object[] state = {declineCallClickListener, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new DeclineCallAjcClosure1(state)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = DeclineCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                metricsAspect.handleTime(proceedingJoinPoint, (Time) annotation);
                return;
            }
            // Only reached under JUnit, where the body runs with no metrics around it.
            onClickBody(declineCallClickListener);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Unlike answer, which disables the panel, decline only makes it not clickable before asking
     * the presenter to reject; the button is marked pressed first.
     */
    static void onClickBody(DeclineCallClickListener declineCallClickListener) {
        declineCallClickListener.endCallButton.setButtonPressed();
        declineCallClickListener.audioCallView.floatingActionButtonPanel.setNotClickable();

        declineCallClickListener.audioCallView.incomingCallPresenterContract.rejectCall();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op at run time, so checked throwables escape without
        // wrapping; the return type exists only so callers can write throw.
        throw (T) thrown;
    }
}

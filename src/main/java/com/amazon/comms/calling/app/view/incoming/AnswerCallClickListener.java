/*
 * Handles taps on the answer button through three nested layers that run in a fixed order. onClick
 * builds a join point and hands a closure to the logger aspect. That closure calls onClickAdvised,
 * which records the count and then hands a second closure to the metrics timer. That second
 * closure finally runs onClickBody. The three annotation fields cache what reflection reads from
 * onClick and are reused while non-null, and throwables from any layer leave unchanged through
 * rethrow.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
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
 * Reacts to the answer call button; logging and metrics are applied around the click.
 */
class AnswerCallClickListener implements View.OnClickListener {

    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    /**
     * Describes the onClick execution once per class; each click builds its own join point from
     * it.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    final EnhancedProcessingIncomingAudioCallView audioCallView;
    final AnswerCallFloatingActionButtonWrapper answerCallButton;

    static {
        Factory factory = new Factory("EnhancedProcessingIncomingAudioCallView.java",
                AnswerCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.incoming.AnswerCallClickListener",
                        "android.view.View", "view", "", "void"), 146);
    }

    AnswerCallClickListener(final EnhancedProcessingIncomingAudioCallView audioCallView,
                            final AnswerCallFloatingActionButtonWrapper answerCallButton) {
        this.audioCallView = audioCallView;
        this.answerCallButton = answerCallButton;
    }

    @Override
    @Count(name = "AnswerAudioCall", source = "IncomingCallView_Button")
    @Log(message = "Button Pressed: AnswerAudioCall")
    @Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", start = true)
    public void onClick(View v) {
        try {
            // Per-call join point with this listener as both this and target and the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // The order must match the casts in AnswerCallAjcClosure3.run: listener at 0, view at
            // 1, join point at 2.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AnswerCallAjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                // Reflects on this class's own onClick(View); the cached result lets later clicks
                // skip the lookup.
                annotation = AnswerCallClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The logger advice gets the closure, so counting, timing and the body run only if and
            // when it proceeds.
            loggerAspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Counts and times the click before running the actual handler
    static void onClickAdvised(AnswerCallClickListener answerCallClickListener, View v, JoinPoint joinPoint) {
        try {
            // Outside JUnit the count is recorded first, using the plain join point because
            // counting does not proceed into anything.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = AnswerCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) annotation);
            }
            // Outside JUnit the body runs inside handleTime through AnswerCallAjcClosure1, which
            // reads the listener from index 0; the return below stops the body from running a
            // second time.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Object[] state = {answerCallClickListener, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new AnswerCallAjcClosure1(state)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = AnswerCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                metricsAspect.handleTime(proceedingJoinPoint, (Time) annotation);
                return;
            }
            // Reached only when the JUnit check is false, so tests run the body directly with no
            // metrics.
            onClickBody(answerCallClickListener);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void onClickBody(AnswerCallClickListener answerCallClickListener) {
        // Unlike decline, answer calls setDisabled on the panel. The button is marked pressed
        // before the presenter accepts.
        answerCallClickListener.answerCallButton.setButtonPressed();
        answerCallClickListener.audioCallView.floatingActionButtonPanel.setDisabled();

        // incomingCallPresenterContract is set only through the view's setPresenter; if that never
        // ran, this line throws NullPointerException.
        answerCallClickListener.audioCallView.incomingCallPresenterContract.acceptCall();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op at run time, so any throwable, checked or not,
        // leaves unwrapped; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Handles end-call button clicks through three layers of AspectJ around-advice. onClick builds a
 * join point and passes it to the logging aspect, whose proceed runs onClickWithAspects through
 * EndCallClickAspectClosure. That method records a count, then lets the time advice proceed into
 * onClickBody through EndCallClickBodyClosure. The body marks the button pressed, makes the button
 * panel unclickable and asks the presenter to end the call. The annotations on onClick are read by
 * reflection once and cached in static fields shared by all instances.
 */
package com.amazon.comms.calling.app.view.outgoing;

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

class EndCallClickListener implements View.OnClickListener {
    /**
     * Each cached annotation stays null until the first call that needs it, then every later call
     * reuses it.
     */
    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    /**
     * Built once in the static block; each click combines it with this listener and the clicked
     * view in Factory.makeJP.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    final EnhancedProcessingOutgoingAudioCallView outerView;
    final EndCallFloatingActionButtonWrapper endCallWrapper;

    static {
        Factory factory = new Factory("EnhancedProcessingOutgoingAudioCallView.java", EndCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.outgoing.EndCallClickListener",
                        "android.view.View", "view", "", "void"), 126);
    }

    EndCallClickListener(EnhancedProcessingOutgoingAudioCallView view, EndCallFloatingActionButtonWrapper wrapper) {
        outerView = view;
        endCallWrapper = wrapper;
    }

    /**
     * Presses the end call button, blocks further clicks on the panel and ends the call.
     */
    static final void onClickBody(EndCallClickListener listener) {
        // The button is marked pressed and the panel made unclickable before endCall, so the panel
        // is already locked while the presenter ends the call.
        listener.endCallWrapper.setButtonPressed();

        listener.outerView.floatingActionButtonPanel.setNotClickable();

        listener.outerView.outgoingCallPresenterContract.endCall();
    }

    /**
     * Counts and times the click handling before running it.
     */
    static final void onClickWithAspects(EndCallClickListener listener, View view, JoinPoint joinPoint) {
        try {
            // When isNotJUnitTest is false, both metrics steps are skipped and the body runs
            // directly at the end of the try block.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = EndCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                // The count is recorded before the body runs and does not wrap it.
                aspect.handleCount(joinPoint, (Count) annotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // The closure keeps the slot order listener, view, join point. handleTime wraps
                // the body, and the return below stops the body from running a second time.
                Object[] args = {listener, view, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new EndCallClickBodyClosure(args)
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = EndCallClickListener.class
                            .getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                aspect.handleTime(proceedingJoinPoint, (Time) annotation);
                return;
            }
            // Reached only when the second isNotJUnitTest check is false, so the body still runs
            // once.
            onClickBody(listener);
        } catch (Throwable throwable) {
            // Any Throwable, including checked ones from getDeclaredMethod, is rethrown unchanged
            // rather than wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    @Log(message = "Button Pressed: EndCall")
    @Count(name = "EndCall", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            // The slot order must match what EndCallClickAspectClosure.run reads: listener, view,
            // join point.
            ProceedingJoinPoint proceedingJoinPoint = new EndCallClickAspectClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = EndCallClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // Logging is the outermost layer; the count, the timing and the body run only when the
            // log advice proceeds.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

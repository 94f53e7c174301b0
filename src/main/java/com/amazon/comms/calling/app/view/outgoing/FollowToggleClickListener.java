/*
 * Handles follow toggle clicks with a single logging layer. onClick builds a join point and passes
 * it to the logging aspect, whose proceed runs onClickBody through FollowToggleClickClosure. The
 * body asks the presenter to toggle follow only when the view holds a smart motion manager. No
 * count or time advice applies to this click.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FollowToggleClickListener implements View.OnClickListener {
    /**
     * Log annotation of onClick, read by reflection on first use and then shared by all instances.
     */
    private static Annotation logAnnotation;
    private static final JoinPoint.StaticPart onClickStaticPart;

    final EnhancedProcessingOutgoingAudioCallView outerView;

    static {
        Factory factory = new Factory("EnhancedProcessingOutgoingAudioCallView.java", FollowToggleClickListener.class);
        // The signature strings must match onClick(View) returning void.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.outgoing.FollowToggleClickListener",
                        "android.view.View", "view", "", "void"), 160);
    }

    FollowToggleClickListener(EnhancedProcessingOutgoingAudioCallView view) {
        outerView = view;
    }

    /**
     * Toggles follow mode when smart motion is available.
     */
    static final void onClickBody(FollowToggleClickListener listener) {
        // The view attaches this listener only when the manager is non-null, and this check
        // repeats that condition when the click runs.
        if (listener.outerView.smartMotionCommsClientManager != null) {
            listener.outerView.outgoingCallPresenterContract.toggleFollow();
        }
    }

    @Override
    @Log(message = "Button Pressed: Follow Toggle")
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The slot order listener, view, join point is what FollowToggleClickClosure keeps;
            // only slot 0 is read.
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new FollowToggleClickClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = FollowToggleClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The body runs only when the log advice proceeds.
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; the return
     * type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

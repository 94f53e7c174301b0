/*
 * Handles clicks on the decline button by passing each click through three nested stages of aspect
 * advice before the call is rejected. onClick builds a join point and hands a closure to the
 * logging aspect; proceeding that closure runs onClick_aroundBody2. That stage records the count
 * metric, then hands a second closure to the timing aspect, whose proceed runs
 * onClick_aroundBody0. The last stage marks the button pressed, makes the host view's button panel
 * unclickable and asks the host's presenter to reject the call. Annotations on onClick are read by
 * reflection and cached in static fields.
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

class EnhancedProcessingIncomingVideoCallView$1
    implements View.OnClickListener
{

    EnhancedProcessingIncomingVideoCallView$1(EnhancedProcessingIncomingVideoCallView hostView, EndCallFloatingActionButtonWrapper endCallButton)
    {
        this.hostView = hostView;
        this.endCallButton = endCallButton;
    }

    /**
     * Runs either directly or through the timing closure. The presenter is read from the host view
     * at click time, so setPresenter must have been called on the host before the first click, or
     * this throws.
     */
    static final void onClick_aroundBody0(EnhancedProcessingIncomingVideoCallView$1 listener)
    {
        listener.endCallButton.setButtonPressed();
        listener.hostView.floatingActionButtonPanel.setNotClickable();
        listener.hostView.incomingCallPresenterContract.rejectCall();
    }

    static final void onClick_aroundBody2(EnhancedProcessingIncomingVideoCallView$1 listener, View view, JoinPoint joinPoint)
    {
        try
        {
            // Outside JUnit tests the count is recorded before the timed stage. In tests both
            // metric stages are skipped, and the body runs from the fallthrough call at the end of
            // the try block.
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                // The first click looks up the annotation on onClick by reflection and caches it;
                // later clicks reuse the cached value.
                if(annotation == null)
                {
                    annotation = EnhancedProcessingIncomingVideoCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                metricsAspect.handleCount(joinPoint, (Count)annotation);
            }
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Object[] closureState = {listener, view, joinPoint};
                // This closure captures the same three values as the logging closure, but its run
                // uses only the listener.
                ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingIncomingVideoCallView$1$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if(annotation == null)
                {
                    annotation = EnhancedProcessingIncomingVideoCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                metricsAspect.handleTime(proceedingJoinPoint, (Time)annotation);
                // Returning here stops the fallthrough call below from running the decline body a
                // second time after the timing stage.
                return;
            }
            onClick_aroundBody0(listener);
        }
        catch(Throwable throwable)
        {
            // Checked exceptions from getDeclaredMethod or from the aspects leave unwrapped,
            // through rethrow's unchecked cast.
            throw rethrow(throwable);
        }
    }

    /**
     * The method does not act on these annotations itself. Its body and onClick_aroundBody2 read
     * them by reflection and pass each one to its aspect.
     */
    @Override
    @Log(message = "Button Pressed: Decline Incoming Call")
    @Count(name = "DeclineCall", source = "IncomingCallView_Button")
    @Time(name = "IncomingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(View view)
    {
        try
        {
            // The static part describes the onClick execution. This listener is both the this and
            // the target object, and view is the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            Object[] closureState = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingIncomingVideoCallView$1$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = EnhancedProcessingIncomingVideoCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The logging aspect receives the closure for the metrics stage, so the call is
            // rejected only if that aspect proceeds.
            loggerAspect.log(proceedingJoinPoint, (Log)annotation);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /**
     * Per-class caches of onClick's annotations, each filled the first time it is needed.
     */
    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Set once in the constructor; the core body uses the button, the host's panel and the host's
     * presenter.
     */
    final EndCallFloatingActionButtonWrapper endCallButton;
    final EnhancedProcessingIncomingVideoCallView hostView;

static 
{
    Factory factory = new Factory("EnhancedProcessingIncomingVideoCallView.java", EnhancedProcessingIncomingVideoCallView$1.class);
    // The static join-point description for onClick is built once, when the class loads.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.incoming.EnhancedProcessingIncomingVideoCallView$1", "android.view.View", "view", "", "void"), 163);
}
}

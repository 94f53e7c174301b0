/*
 * Handles clicks on the accept button through the same three stages as the decline listener.
 * onClick gives the logging aspect a closure over onClick_aroundBody2. That stage records the
 * count, then gives the timing aspect a closure over onClick_aroundBody0, which marks the button
 * pressed, disables the host's button panel and asks the presenter to accept the call. The Log,
 * Count and Time annotations on onClick are looked up lazily by reflection and kept in static
 * fields shared by every instance.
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

class EnhancedProcessingIncomingVideoCallView$2
    implements View.OnClickListener
{

    EnhancedProcessingIncomingVideoCallView$2(EnhancedProcessingIncomingVideoCallView hostView, AnswerCallFloatingActionButtonWrapper answerCallButton)
    {
        this.hostView = hostView;
        this.answerCallButton = answerCallButton;
    }

    /**
     * Uses the host's presenter as it is at click time, so setPresenter must have run on the host
     * before the button can be clicked safely. The panel is disabled here, where the decline path
     * only makes it unclickable.
     */
    static final void onClick_aroundBody0(EnhancedProcessingIncomingVideoCallView$2 listener)
    {
        listener.answerCallButton.setButtonPressed();
        listener.hostView.floatingActionButtonPanel.setDisabled();
        listener.hostView.incomingCallPresenterContract.acceptCall();
    }

    static final void onClick_aroundBody2(EnhancedProcessingIncomingVideoCallView$2 listener, View view, JoinPoint joinPoint)
    {
        try
        {
            // The count is recorded only outside JUnit tests. Under tests the timing stage is
            // skipped too, and control reaches the direct call to the body at the end.
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                // The first click reflects on onClick to fetch the annotation and stores it, so
                // later clicks skip the lookup.
                if(annotation == null)
                {
                    annotation = EnhancedProcessingIncomingVideoCallView$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                metricsAspect.handleCount(joinPoint, (Count)annotation);
            }
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Object[] closureState = {listener, view, joinPoint};
                // The timing closure carries listener, view and join point, though its run reads
                // only the listener.
                ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingIncomingVideoCallView$2$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if(annotation == null)
                {
                    annotation = EnhancedProcessingIncomingVideoCallView$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                metricsAspect.handleTime(proceedingJoinPoint, (Time)annotation);
                // This return keeps the direct call below from running the accept body again once
                // the timing stage has finished.
                return;
            }
            onClick_aroundBody0(listener);
        }
        catch(Throwable throwable)
        {
            // Any Throwable, including reflection's checked NoSuchMethodException, is rethrown as
            // it is, without a wrapper.
            throw rethrow(throwable);
        }
    }

    /**
     * The annotations take effect only because the body and onClick_aroundBody2 read them by
     * reflection and pass them to the matching aspects.
     */
    @Override
    @Log(message = "Button Pressed: AnswerVideoCall")
    @Count(name = "AnswerAudioCall", source = "IncomingCallView_Button")
    @Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", start = true)
    public void onClick(View view)
    {
        try
        {
            // The join point pairs the static onClick description with this listener as this and
            // target, and the clicked view as its argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            Object[] closureState = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingIncomingVideoCallView$2$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = EnhancedProcessingIncomingVideoCallView$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // Accepting the call depends on the logging aspect proceeding through the closure into
            // the metrics stage.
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
     * Lazily filled caches of the annotations on onClick, shared by every instance of this
     * listener.
     */
    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Given by the host in the constructor; the core body presses this wrapper and uses the host's
     * panel and presenter.
     */
    final AnswerCallFloatingActionButtonWrapper answerCallButton;
    final EnhancedProcessingIncomingVideoCallView hostView;

static 
{
    Factory factory = new Factory("EnhancedProcessingIncomingVideoCallView.java", EnhancedProcessingIncomingVideoCallView$2.class);
    // Built once at class load, so every click reuses the same description of the onClick
    // execution.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.incoming.EnhancedProcessingIncomingVideoCallView$2", "android.view.View", "view", "", "void"), 187);
}
}

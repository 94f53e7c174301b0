/*
 * Click listener for the end-call button on devices other than Fire TV; a tap hangs the call up
 * everywhere. onClick hands a log closure to the logging aspect, and that closure calls
 * onClickAround. onClickAround records a count and hands a body closure to the timing aspect,
 * whose run calls onClickBody. Outside JUnit tests all three aspects apply; in tests only logging
 * applies and the body runs directly. The Log, Count and Time annotations are each read by
 * reflection once and cached in static fields shared by all instances.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OutgoingCallViewEndCallClickListener
        implements View.OnClickListener
{
    /**
     * These caches are null until the first click fills them.
     */
    private static Annotation logAnnotation;
    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;
    private static final JoinPoint.StaticPart onClickStaticPart;
    final OutgoingCallView outer;
    /**
     * The wrapper whose pressed state is shown when a click is handled.
     */
    final EndCallFloatingActionButtonWrapper buttonWrapper;

    /**
     * Runs once per class load and builds the static join-point description the aspects receive,
     * naming onClick and its View parameter.
     */
    static
    {
        Factory factory = new Factory("OutgoingCallView.java", OutgoingCallViewEndCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.outgoing.OutgoingCallViewEndCallClickListener",
                "android.view.View", "view", "", "void"), 173);
    }

    OutgoingCallViewEndCallClickListener(OutgoingCallView outer, EndCallFloatingActionButtonWrapper buttonWrapper)
    {
        this.outer = outer;
        this.buttonWrapper = buttonWrapper;
    }

    // Runs the click handling inside the logging aspect, which in turn runs the metrics aspects.
    @Override
    @Log(message = "Button Pressed: EndCall")
    @Count(name = "EndCall", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(View view)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // State order is listener, view, join point; the log closure reads all three slots by
            // index.
            ProceedingJoinPoint closure = (new EndCallClickListenerLogClosure(new Object[] {
                this, view, joinPoint
            })).linkClosureAndJoinPoint(0x11010);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = OutgoingCallViewEndCallClickListener.class.getDeclaredMethod("onClick", new Class[] {
                    View.class
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The aspect's return value is ignored because onClick returns nothing.
            loggerAspect.log(closure, (Log)annotation);
        }
        catch(Throwable thrown)
        {
            // Rethrown unchanged, so a checked NoSuchMethodException from the reflective lookups
            // reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    static final void onClickBody(OutgoingCallViewEndCallClickListener listener)
    {
        // Steps run in this order: show the pressed state, disable the panel, mark the trace, then
        // request the hangup, so the panel is already disabled when the hangup is sent.
        listener.buttonWrapper.setButtonPressed();
        listener.outer.floatingActionButtonPanel.setNotClickable();
        listener.outer.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        listener.outer.call.hangup(Call.HangupRequest.Everywhere);
    }

    static final void onClickAround(OutgoingCallViewEndCallClickListener listener, View view, JoinPoint joinpoint)
    {
        try
        {
            // The count is recorded before timing starts, and only outside JUnit tests.
            if(MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if(annotation == null)
                {
                    annotation = OutgoingCallViewEndCallClickListener.class.getDeclaredMethod("onClick", new Class[] {
                            View.class
                    }).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspectOf.handleCount(joinpoint, (Count)annotation);
            }
            // Checked again here; outside tests the timing aspect gets the body closure, otherwise
            // the else branch calls the body, so the body is called from exactly one of the two
            // branches.
            if(MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspectOf1 = MetricsManagerAspect.aspectOf();
                // The body closure reads only the listener in slot 0; the view and join point are
                // kept in the same layout as the log closure.
                ProceedingJoinPoint closure = (new EndCallClickListenerBodyClosure(new Object[] {
                        listener, view, joinpoint
                })).linkClosureAndJoinPoint(0x11010);
                Annotation timeAnno = timeAnnotation;
                if(timeAnno == null)
                {
                    timeAnno = OutgoingCallViewEndCallClickListener.class.getDeclaredMethod("onClick", new Class[] {
                            View.class
                    }).getAnnotation(Time.class);
                    timeAnnotation = timeAnno;
                }
                // The timing result is discarded because the click body returns nothing.
                aspectOf1.handleTime(closure, (Time)timeAnno);
            }
            else
            {
                onClickBody(listener);
            }
        }
        catch(Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked throwable escape without being declared.
        throw (T) thrown;
    }

}

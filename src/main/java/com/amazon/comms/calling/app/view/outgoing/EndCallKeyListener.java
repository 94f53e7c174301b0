/*
 * Key listener for the end-call button that hangs the call up when the D-pad center key is
 * pressed. Each key event passes through three layers. onKey hands a log closure to the logging
 * aspect, and that closure calls onKeyAround. onKeyAround records a count, then hands a body
 * closure to the timing aspect, and that closure finally calls onKeyBody. The boolean result
 * travels back boxed through each closure and aspect, and the Log, Count and Time annotations are
 * each looked up by reflection once and then kept in static fields.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;
import android.view.View;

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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class EndCallKeyListener
        implements View.OnKeyListener
{
    /**
     * These three caches are null until first use; they are filled lazily and shared by all
     * instances.
     */
    private static Annotation logAnnotation;
    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;
    private static final JoinPoint.StaticPart onKeyStaticPart;
    /**
     * The view that created this listener, used to reach its call and its logger.
     */
    final OutgoingCallView outer;

    static
    {
        Factory factory = new Factory("OutgoingCallView.java", EndCallKeyListener.class);
        onKeyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKey", "com.amazon.comms.calling.app.view.outgoing.EndCallKeyListener",
                "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 137);
    }

    EndCallKeyListener(OutgoingCallView outer)
    {
        this.outer = outer;
    }

    // Runs the key handling inside the logging aspect, which in turn runs the metrics aspects.
    @Override
    @Log(message = "Button Pressed: EndCall")
    @Count(name = "EndCall", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", start = true)
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(onKeyStaticPart, this, this, new Object[] {
                v, Conversions.intObject(keyCode), event
            });
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // State order is listener, view, boxed keyCode, event, join point; both key closures
            // read this layout by index.
            ProceedingJoinPoint closure = (new EndCallKeyListenerLogClosure(new Object[] {
                this, v, Conversions.intObject(keyCode), event, joinPoint
            })).linkClosureAndJoinPoint(0x11010);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = EndCallKeyListener.class.getDeclaredMethod("onKey", new Class[] {
                    View.class, Integer.TYPE, KeyEvent.class
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The aspect returns the closure's boxed Boolean, which is unboxed here as the result
            // saying whether the key was handled.
            return Conversions.booleanValue(loggerAspect.log(closure, (Log)annotation));
        }
        catch(Throwable thrown)
        {
            // Rethrown unchanged, so checked exceptions from reflection or from the aspects reach
            // the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    static final boolean onKeyBody(EndCallKeyListener listener, int keyCode, KeyEvent event)
    {
        // Logs every key the button receives, for both down and up events.
        listener.outer.log.i((new StringBuilder()).append("KeyCode = ").append(Integer.toString(keyCode)).toString());
        // Only D-pad center is handled. Any other key returns false, so the event is not consumed
        // and normal handling such as focus movement still applies.
        switch(keyCode)
        {
        default:
            return false;

        case KeyEvent.KEYCODE_DPAD_CENTER: // D-pad center
            // The hangup fires only on ACTION_DOWN, but ACTION_UP also reaches return true below,
            // so both halves of the press are consumed. For example, center down gives a trace
            // mark, a hangup and true; center up gives true only; D-pad left gives false.
            if(event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // Marked before the hangup request, so the trace records the press ahead of the
                // teardown.
                listener.outer.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
                listener.outer.call.hangup(Call.HangupRequest.Everywhere);
            }
            break;
        }
        return true;
    }

    static final boolean onKeyAround(EndCallKeyListener listener, View v, int keyCode, KeyEvent event, JoinPoint joinpoint)
    {
        try
        {
            // Outside JUnit tests the press is counted and then timed; inside tests both steps are
            // skipped and the body runs directly below.
            if(MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
                Annotation annotation = EndCallKeyListener.countAnnotation;
                if (annotation == null) {
                    annotation = EndCallKeyListener.class.getDeclaredMethod("onKey", new Class[]{
                            View.class, Integer.TYPE, KeyEvent.class
                    }).getAnnotation(Count.class);
                    EndCallKeyListener.countAnnotation = annotation;
                }
                aspectOf.handleCount(joinpoint, (Count) annotation);
            }
            if(MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspectOf = MetricsManagerAspect.aspectOf();
                // Same state layout as the log closure; the body closure reads slots 0, 2 and 3.
                ProceedingJoinPoint closure = (new EndCallKeyListenerBodyClosure(new Object[] {
                        listener, v, Conversions.intObject(keyCode), event, joinpoint
                })).linkClosureAndJoinPoint(0x11010);
                Annotation annotation = EndCallKeyListener.timeAnnotation;
                if (annotation == null) {
                    annotation = EndCallKeyListener.class.getDeclaredMethod("onKey", new Class[]{
                            View.class, Integer.TYPE, KeyEvent.class
                    }).getAnnotation(Time.class);
                    EndCallKeyListener.timeAnnotation = annotation;
                }
                // The timing aspect runs the body closure and returns its boxed result, so the
                // body is not run again below.
                return Conversions.booleanValue(aspectOf.handleTime(closure, (Time) annotation));
            }
            // Reached only in JUnit tests, where no count or timing is recorded.
            return onKeyBody(listener, keyCode, event);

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

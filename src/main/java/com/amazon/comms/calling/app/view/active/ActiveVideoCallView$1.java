/*
 * Flips the active call's local video when the D-pad center key is pressed on the video toggle
 * control, with logging, counting and timing applied through AspectJ aspects. onKey builds a join
 * point and gives the logging aspect a closure whose run calls onKeyAspected. That method counts
 * the key and then runs handleKeyPress, inside the timing aspect's closure or directly when
 * MetricsManagerAspect reports a JUnit test. Each annotation is read reflectively from onKey and
 * kept in a static field shared by all instances.
 */
package com.amazon.comms.calling.app.view.active;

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

class ActiveVideoCallView$1
    implements View.OnKeyListener
{

    ActiveVideoCallView$1(ActiveVideoCallView activevideocallview)
    {
        activeVideoCallView = activevideocallview;
    }

    /**
     * onKey reaches this method only through the ActiveVideoCallView$1$AjcClosure3 closure. It
     * records the count before the possibly timed key handling runs.
     */
    static final boolean onKeyAspected(ActiveVideoCallView$1 listener, View view, int keyCode, KeyEvent keyEvent, JoinPoint joinpoint)
    {
        try
        {
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // The annotation is looked up once and cached
                Annotation annotation = countAnnotation;
                if(annotation == null)
                {
                    annotation = ActiveVideoCallView$1.class.getDeclaredMethod("onKey", new Class[] {
                        View.class, Integer.TYPE, KeyEvent.class
                    }).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspect.handleCount(joinpoint, (Count)annotation);
            }
            // This is the same check as above, so under a JUnit test both counting and timing are
            // skipped and handleKeyPress runs directly.
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // The slot order must match what ActiveVideoCallView$1$AjcClosure1 reads: the
                // listener at 0, the boxed key code at 2 and the key event at 3.
                ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$1$AjcClosure1(new Object[] {
                    listener, view, Conversions.intObject(keyCode), keyEvent, joinpoint
                }).linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if(annotation == null)
                {
                    annotation = ActiveVideoCallView$1.class.getDeclaredMethod("onKey", new Class[] {
                        View.class, Integer.TYPE, KeyEvent.class
                    }).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                // handleTime returns an Object, which is unboxed here. The closure supplies it by
                // boxing handleKeyPress's result.
                return Conversions.booleanValue(aspect.handleTime(proceedingJoinPoint, (Time)annotation));
            }
            else
                return handleKeyPress(listener, keyCode, keyEvent);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    @Override
    @Log(message="Button Pressed: Video Toggle")
    @Count(name="VideoToggle", source="ActiveCallView_Button")
    @Time(name="ActiveCallView_LocalMediaStateChange", source="RingService_Call", start=true)
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        try
        {
            JoinPoint joinpoint = Factory.makeJP(joinPointStaticPart, this, this, new Object[] {
                view, Conversions.intObject(keyCode), keyEvent
            });
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$1$AjcClosure3(new Object[] {
                this, view, Conversions.intObject(keyCode), keyEvent, joinpoint
            }).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = ActiveVideoCallView$1.class.getDeclaredMethod("onKey", new Class[] {
                    View.class, Integer.TYPE, KeyEvent.class
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // onKey returns whatever the logging aspect's log call returns, unboxed. Android takes
            // true to mean the key event was consumed.
            return Conversions.booleanValue(aspect.log(proceedingJoinPoint, (Log)annotation));
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Only D-pad center is handled; other keys return false so the event keeps propagating. For
     * center, the toggle fires on ACTION_DOWN alone, but down and up both return true. So one
     * press flips local video once: for example, enabled video turns off on the down event, and
     * the up event is swallowed without a second flip.
     */
    static final boolean handleKeyPress(ActiveVideoCallView$1 listener, int keyCode, KeyEvent keyEvent)
    {
        if(keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
        {
            return false;
        } else
        {
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                if(listener.activeVideoCallView.call.getMediaStatus().isLocalVideoEnabled())
                    listener.activeVideoCallView.call.setLocalVideoState(false);
                else
                    listener.activeVideoCallView.call.setLocalVideoState(true);
            return true;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call sites, so checked throwables pass through
        // without being declared.
        throw (T) thrown;
    }


    private static JoinPoint.StaticPart joinPointStaticPart;
    final ActiveVideoCallView activeVideoCallView;

    static
    {
        initStaticPart();
    }
    /**
     * Each annotation cache is filled on first use and then shared by all instances; a null value
     * makes the reflective lookup run.
     */
    private static Annotation logAnnotation;
    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;


    private static void initStaticPart()
    {
        Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKey", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$1", "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 363);
    }
}

/*
 * Toggles the active call's local video when the video toggle control is clicked, with logging,
 * counting and timing applied through AspectJ aspects. onClick builds a join point and gives the
 * logging aspect a closure whose run calls onClickAspected. That method counts the click, then
 * runs applyVideoToggle inside the timing aspect's closure, or directly when MetricsManagerAspect
 * reports a JUnit test. Each annotation is read reflectively from onClick on first use and kept in
 * a static field shared by all instances. The static block must set the join point static part
 * before any click.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActiveVideoCallView$3
    implements View.OnClickListener
{

    ActiveVideoCallView$3(ActiveVideoCallView activevideocallview)
    {
        activeVideoCallView = activevideocallview;
    }

    /**
     * Flips the current state instead of setting a fixed one: enabled local video is disabled,
     * anything else is enabled. Two clicks therefore restore the original state.
     */
    static final void applyVideoToggle(ActiveVideoCallView$3 listener)
    {
        if(listener.activeVideoCallView.call.getMediaStatus().isLocalVideoEnabled())
            listener.activeVideoCallView.call.setLocalVideoState(false);
        else
            listener.activeVideoCallView.call.setLocalVideoState(true);
    }

    /**
     * onClick reaches this method only through the ActiveVideoCallView$3$AjcClosure3 closure. The
     * count is recorded before the timed toggle runs.
     */
    static final void onClickAspected(ActiveVideoCallView$3 listener, View view, JoinPoint joinpoint)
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
                    annotation = ActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[] {
                        View.class
                    }).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspect.handleCount(joinpoint, (Count)annotation);
            }
            // This is the same check as above, so under a JUnit test neither count nor timing
            // happens and the toggle runs directly.
            if(MetricsManagerAspect.isNotJUnitTest())
            {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // ActiveVideoCallView$3$AjcClosure1 reads only slot 0, the listener; the view and
                // join point are carried but not read there.
                ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$3$AjcClosure1(new Object[] {
                    listener, view, joinpoint
                }).linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if(annotation == null)
                {
                    annotation = ActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[] {
                        View.class
                    }).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                // handleTime's result is discarded because the toggle returns nothing.
                aspect.handleTime(proceedingJoinPoint, (Time)annotation);
            }
            else
                applyVideoToggle(listener);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Its Count and Time names match those on ActiveVideoCallView$1.onKey, so clicks and D-pad
     * presses are recorded under the same metrics.
     */
    @Override
    @Log(message="Button Pressed: Video Toggle")
    @Count(name="VideoToggle", source="ActiveCallView_Button")
    @Time(name="ActiveCallView_LocalMediaStateChange", source="RingService_Call", start=true)
    public void onClick(View view)
    {
        try
        {
            JoinPoint joinpoint = Factory.makeJP(joinPointStaticPart, this, this, view);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$3$AjcClosure3(new Object[] {
                this, view, joinpoint
            }).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = ActiveVideoCallView$3.class.getDeclaredMethod("onClick", new Class[] {
                    View.class
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(proceedingJoinPoint, (Log)annotation);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private static void initStaticPart()
    {
        Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$3.class);
        // The signature strings must describe onClick's single View parameter for the join point
        // to describe this method.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$3", "android.view.View", "view", "", "void"), 400);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
    final ActiveVideoCallView activeVideoCallView;

    static
    {
        initStaticPart();
    }
    private static Annotation logAnnotation;

    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;

}

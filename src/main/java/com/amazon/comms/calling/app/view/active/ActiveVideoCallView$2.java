/*
 * Mirrors focus changes on the video toggle control into the view's floating action button
 * wrapper, with logging applied through the AspectJ CommsLoggerAspect. onFocusChange builds a join
 * point and gives the aspect a closure whose run calls applyFocusChange with the focus flag. The
 * Log annotation is read reflectively from onFocusChange and kept in a static field shared by all
 * instances. The static block must set the join point static part before any focus event arrives.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ActiveVideoCallView$2
    implements View.OnFocusChangeListener
{

    ActiveVideoCallView$2(ActiveVideoCallView activevideocallview)
    {
        activeVideoCallView = activevideocallview;
    }

    /**
     * hasFocus is passed straight through: gaining focus marks the button focused, and losing
     * focus clears it.
     */
    static final void applyFocusChange(ActiveVideoCallView$2 listener, boolean hasFocus)
    {
            listener.activeVideoCallView.videoToggleFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    @Override
    @Log(message="Focus Change: VideoToggle")
    public void onFocusChange(View view, boolean hasFocus)
    {
        try
        {
            JoinPoint joinpoint = Factory.makeJP(joinPointStaticPart, this, this, view, Conversions.booleanObject(hasFocus));
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The slot order must match ActiveVideoCallView$2$AjcClosure1, which reads the
            // listener at 0 and the boxed flag at 2.
            ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$2$AjcClosure1(new Object[] {
                this, view, Conversions.booleanObject(hasFocus), joinpoint
            }).linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached
            Annotation annotation = logAnnotation;
            if(annotation == null)
            {
                annotation = ActiveVideoCallView$2.class.getDeclaredMethod("onFocusChange", new Class[] {
                    View.class, Boolean.TYPE
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            // The log call's result is dropped because the listener returns void.
            aspect.log(proceedingJoinPoint, (Log)annotation);
        }
        catch(Throwable throwable)
        {
            // Any failure, including a checked one from getDeclaredMethod, leaves unchanged.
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
        Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFocusChange", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$2", "android.view.View:boolean", "view:hasFocus", "", "void"), 386);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
    final ActiveVideoCallView activeVideoCallView;

    static
    {
        initStaticPart();
    }
    private static Annotation logAnnotation;

}

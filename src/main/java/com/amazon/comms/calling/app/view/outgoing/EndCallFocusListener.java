/*
 * Focus listener for the end-call button that sends each focus change through the logging aspect
 * before it updates how the button looks. onFocusChange builds a join point and a body closure,
 * then hands the closure to the logger, which runs it. The closure calls onFocusChangeBody, which
 * copies hasFocus onto the button wrapper. The Log annotation is read by reflection on first use
 * and then kept in a static field.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class EndCallFocusListener
        implements View.OnFocusChangeListener
{
    /**
     * Cached Log annotation of onFocusChange; it stays null until the first focus change looks it
     * up.
     */
    private static Annotation logAnnotation;
    private static final JoinPoint.StaticPart onFocusChangeStaticPart;
    final OutgoingCallView outer;
    final EndCallFloatingActionButtonWrapper buttonWrapper;

    /**
     * Runs once per class load and builds the static join-point description the aspect receives,
     * naming the method, its parameter types and its parameter names.
     */
    static
    {
        Factory factory = new Factory("OutgoingCallView.java", EndCallFocusListener.class);
        onFocusChangeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFocusChange",
                "com.amazon.comms.calling.app.view.outgoing.EndCallFocusListener", "android.view.View:boolean",
                "view:hasFocus", "", "void"), 157);
    }

    EndCallFocusListener(OutgoingCallView outer, EndCallFloatingActionButtonWrapper buttonWrapper)
    {
        this.outer = outer;
        this.buttonWrapper = buttonWrapper;
    }

    // Runs the focus handling inside the logging aspect.
    @Override
    @Log(message = "Button Focus Change: EndCall")
    public void onFocusChange(View v, boolean hasFocus)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(onFocusChangeStaticPart, this, this, v, Conversions.booleanObject(hasFocus));
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // State order is listener, view, boxed hasFocus, join point; the body closure reads
            // slots 0 and 2 by index, so changing this order breaks it.
            ProceedingJoinPoint closure = (new EndCallFocusListenerBodyClosure(new Object[] {
                this, v, Conversions.booleanObject(hasFocus), joinPoint
            })).linkClosureAndJoinPoint(0x11010);
            Annotation annotation = logAnnotation;
            // The first call looks the annotation up by reflection, and later calls reuse the
            // cached value.
            if(annotation == null)
            {
                annotation = EndCallFocusListener.class.getDeclaredMethod("onFocusChange", new Class[] {
                    View.class, Boolean.TYPE
                }).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            loggerAspect.log(closure, (Log)annotation);
        }
        catch(Throwable thrown)
        {
            // Any throwable, including a checked NoSuchMethodException from the reflective lookup,
            // leaves the method unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    static final void onFocusChangeBody(EndCallFocusListener listener, boolean hasFocus)
    {
        // Passes true when the button gains focus and false when it loses it, so the wrapper's
        // focused state follows the view's.
        listener.buttonWrapper.setButtonFocused(hasFocus);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked throwable escape a method that declares none; the
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}

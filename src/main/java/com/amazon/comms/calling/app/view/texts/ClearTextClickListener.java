/*
 * Empties the RTT outgoing text field when the clear button is clicked, routing the click through
 * the CommsLoggerAspect log advice named by the @Log annotation. onClick builds a join point for
 * itself and the view, wraps them in a ClearTextClickListenerAjcClosure1 and hands that to the
 * aspect. When the closure runs, it calls clearTextBody.
 */
package com.amazon.comms.calling.app.view.texts;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** Listener for when the clear button is clicked */
class ClearTextClickListener implements View.OnClickListener {

    private static Annotation logAnnotation;
    /**
     * Built once per class and shared by every click's join point; it describes onClick(View) as a
     * method-execution signature.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        final Factory factory = new Factory("RttTextBoxList.java", ClearTextClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.texts.ClearTextClickListener",
                        "android.view.View", "view", "", "void"), 115);
    }

    /**
     * Owning text box list; supplies the rttEditText that clearTextBody empties.
     */
    final RttTextBoxList textBoxList;

    ClearTextClickListener(final RttTextBoxList textBoxList) {
        this.textBoxList = textBoxList;
    }
// This will remove all text from the outgoing edittext which will ultimately just wipe it from view
    @Override
    @Log(message = "Button Pressed: RTT clear text")
    public void onClick(final View v) {
        // Runs the click body through the logging aspect
        try {
            final JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            final CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The listener must stay at index 0, because the closure's run casts state[0] back to
            // ClearTextClickListener.
            final Object[] closureState = {this, v, joinPoint};
            final ProceedingJoinPoint proceedingJoinPoint =
                    new ClearTextClickListenerAjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            // On the first click the annotation is read by reflection from onClick(View) and
            // stored in the static field, so later clicks skip the lookup.
            if (annotation == null) {
                annotation = ClearTextClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked ones included, propagate unwrapped without being
            // declared.
            throw rethrow(throwable);
        }
    }

    final static void clearTextBody(final ClearTextClickListener inst) {
        // Clears the Editable in place. rttEditText is only assigned in RttTextBoxList.bind, so
        // bind must have run first.
        inst.textBoxList.rttEditText.getText().clear();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

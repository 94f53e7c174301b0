/*
 * Toggles the RTT soft keyboard on each click, passing the click through the CommsLoggerAspect log
 * advice. onClick wraps the listener and view in a KeyboardToggleClickListenerAjcClosure1 with a
 * join point, and the closure's run calls toggleKeyboardBody. That method decides open or closed
 * from the window's visible height.
 */
package com.amazon.comms.calling.app.view.texts;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for when the keyboard toggle button is pushed. Opens the keyboard if it is closed. Closes it if it is open.
 */
class KeyboardToggleClickListener implements View.OnClickListener {

    private static Annotation logAnnotation;
    /**
     * Created once per class and reused as the static part of every click's join point.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        final Factory factory = new Factory("RttTextBoxList.java", KeyboardToggleClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.texts.KeyboardToggleClickListener",
                        "android.view.View", "view", "", "void"), 122);
    }

    final RttTextBoxList textBoxList;

    KeyboardToggleClickListener(final RttTextBoxList textBoxList) {
        this.textBoxList = textBoxList;
    }

    @Override
    @Log(message = "Button Pressed: RTT keyboard toggle")
    public void onClick(final View v) {
        // Runs the click body through the logging aspect
        try {
            final JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            final CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // Index 0 must hold the listener; the closure casts state[0] when it runs.
            final Object[] closureState = {this, v, joinPoint};
            final ProceedingJoinPoint proceedingJoinPoint =
                    new KeyboardToggleClickListenerAjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            // The @Log annotation is found by reflection on the first click and then cached in the
            // static field.
            if (annotation == null) {
                annotation = KeyboardToggleClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Propagates the original Throwable unchanged, checked or not.
            throw rethrow(throwable);
        }
    }

    final static void toggleKeyboardBody(final KeyboardToggleClickListener inst) {
        // isKeyboardOpen compares the root height with the visible frame. For example, 1920 minus
        // 1200 gives 720, which is over 100, so the keyboard counts as open and is hidden.
        if (inst.textBoxList.isKeyboardOpen()) {
            inst.textBoxList.hideKeyboard();

            // The panel is null when the root view has no transient_panel. When resizing applies,
            // showKeyboard hides it, so closing the keyboard brings it back here.
            if (inst.textBoxList.transientPanelLayout != null) {
                inst.textBoxList.transientPanelLayout.show();
            }
        } else {
            // showKeyboard also hides the call data and starts the presenter sending outgoing
            // text.
            inst.textBoxList.showKeyboard();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

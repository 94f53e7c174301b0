/*
 * Toggles the call view's overflow-menu button wrapper on click, with the click routed through a
 * logging aspect. onClick wraps itself, the clicked view and a join point in a closure whose run
 * calls onClickBody, so the toggle happens only if the aspect runs that closure. Unlike the zoom
 * listener, this one counts no metric.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingActiveVideoCallView$8 implements View.OnClickListener {
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0;
    final EnhancedProcessingActiveVideoCallView activeCallView;

    EnhancedProcessingActiveVideoCallView$8(EnhancedProcessingActiveVideoCallView activeCallView) {
        this.activeCallView = activeCallView;
    }

    @Override
    @Log(message = "Button Pressed: Overflow Menu")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
            // The closure reads only index 0, the listener; the view and the join point are
            // carried in the state but not read.
            Object[] closureState = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingActiveVideoCallView$8$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The Log annotation is looked up by reflection on the first click and cached for
            // later clicks.
            if (annotation == null) {
                annotation = EnhancedProcessingActiveVideoCallView$8.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            loggerAspect.log(proceedingJoinPoint, (Log)annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void onClickBody(EnhancedProcessingActiveVideoCallView$8 listener) {
        listener.activeCallView.overflowMenuFloatingActionButtonWrapper.toggle();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions from the reflective lookup
        // propagate unwrapped.
        throw (T)thrown;
    }

    static {
        // Sets ajc$tjp_0 at class load, before onClick hands it to makeJP.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EnhancedProcessingActiveVideoCallView.java", EnhancedProcessingActiveVideoCallView$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView$8", "android.view.View", "view", "", "void"), 416);
    }
}

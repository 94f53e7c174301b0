/*
 * Handles touch clicks on the end-call button; bind installs it when the device is not a Fire TV.
 * onClick passes AjcClosure3 to the logging aspect, and that closure calls onClickTimed.
 * onClickTimed counts the click, then passes AjcClosure1 to the timing aspect, and that closure
 * calls onClickBody, which does the work. The annotations on onClick drive all three aspects and
 * are cached after one reflective lookup.
 */
package com.amazon.comms.calling.app.view.outgoing;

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

class EnhancedProcessingOutgoingVideoCallView$4 implements View.OnClickListener {
    static Annotation ajc$anno$2;
    static Annotation ajc$anno$3;
    static Annotation ajc$anno$4;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final EnhancedProcessingOutgoingVideoCallView outerView;

    static {
        Factory factory = new Factory("EnhancedProcessingOutgoingVideoCallView.java", EnhancedProcessingOutgoingVideoCallView$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView$4", "android.view.View", "view", "", "void"), 259);
    }

    EnhancedProcessingOutgoingVideoCallView$4(EnhancedProcessingOutgoingVideoCallView view) {
        this.outerView = view;
    }

    /**
     * Shows the pressed state and sets the panel not clickable before asking the presenter to end
     * the call, so the panel is already changed even if endCall throws.
     */
    static final void onClickBody(EnhancedProcessingOutgoingVideoCallView$4 listener) {
        listener.outerView.endCallFloatingActionButtonWrapper.setButtonPressed();
        listener.outerView.floatingActionButtonPanel.setNotClickable();
        listener.outerView.outgoingCallPresenterContract.endCall();
    }

    /**
     * Under JUnit both metrics steps are skipped and onClickBody runs directly. Otherwise the
     * count is recorded first, and the return after handleTime keeps the body from running a
     * second time.
     */
    static final void onClickTimed(EnhancedProcessingOutgoingVideoCallView$4 listener, View view, JoinPoint point) {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation countAnnotation = ajc$anno$2;
                if (countAnnotation == null) {
                    countAnnotation = EnhancedProcessingOutgoingVideoCallView$4.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Count.class);
                    ajc$anno$2 = countAnnotation;
                }
                aspect.handleCount(point, (Count) countAnnotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect timeAspect = MetricsManagerAspect.aspectOf();
                // Slots: 0 listener, 1 view, 2 join point. AjcClosure1 reads only slot 0.
                Object[] closureArgs = new Object[3];
                closureArgs[0] = listener;
                closureArgs[1] = view;
                closureArgs[2] = point;
                ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$4$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
                Annotation timeAnnotation = ajc$anno$3;
                if (timeAnnotation == null) {
                    timeAnnotation = EnhancedProcessingOutgoingVideoCallView$4.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Time.class);
                    ajc$anno$3 = timeAnnotation;
                }
                timeAspect.handleTime(closure, (Time) timeAnnotation);
                return;
            }
            onClickBody(listener);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Log(message = "Button Pressed: End Call")
    @Count(name = "EndCall", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(View view) {
        try {
            // A fresh join point is built for each click from the static part, carrying this
            // listener and the clicked view.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, (Object) view);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureArgs = new Object[3];
            closureArgs[0] = this;
            closureArgs[1] = view;
            closureArgs[2] = point;
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$4$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648);
            // The Log annotation is read by reflection on the first click only, then reused from
            // the static field.
            Annotation logAnnotation = ajc$anno$4;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView$4.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(Log.class);
                ajc$anno$4 = logAnnotation;
            }
            aspect.log(closure, (Log) logAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

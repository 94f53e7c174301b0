/*
 * Handles D-pad key events on the video-toggle button, which bind installs on Fire TV devices in
 * place of a click listener. onKey builds an AspectJ join point and passes AjcClosure3 to the
 * logging aspect, and that closure calls onKeyTimed. onKeyTimed records the VideoToggle count,
 * then passes AjcClosure1 to the timing aspect, and that closure calls onKeyBody. Every stage
 * fills its argument array in the same slot order as the closure classes read it. The Count, Time
 * and Log annotations on onKey are read by reflection once and cached in static fields.
 */
package com.amazon.comms.calling.app.view.outgoing;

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

class EnhancedProcessingOutgoingVideoCallView$5 implements View.OnKeyListener {
    /**
     * Cached Count annotation of onKey; it stays null until the first timed call outside JUnit.
     */
    static Annotation ajc$anno$2;
    static Annotation ajc$anno$3;
    /**
     * Cached Log annotation of onKey, filled on the first call to onKey.
     */
    static Annotation ajc$anno$4;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final EnhancedProcessingOutgoingVideoCallView outerView;

    static {
        Factory factory = new Factory("EnhancedProcessingOutgoingVideoCallView.java", EnhancedProcessingOutgoingVideoCallView$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKey", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView$5", "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 288);
    }

    /**
     * Keeps the outer view so the static methods can reach its presenter.
     */
    EnhancedProcessingOutgoingVideoCallView$5(EnhancedProcessingOutgoingVideoCallView view) {
        this.outerView = view;
    }

    /**
     * Outside JUnit, the press is counted first and the body then runs inside the timing aspect,
     * whose Boolean result is unboxed. Under JUnit both steps are skipped and onKeyBody runs
     * directly.
     */
    static final boolean onKeyTimed(EnhancedProcessingOutgoingVideoCallView$5 listener, View view, int keyCode, KeyEvent event, JoinPoint point) {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation countAnnotation = ajc$anno$2;
                if (countAnnotation == null) {
                    // The lookup depends on onKey's exact parameter types. If they change,
                    // getDeclaredMethod throws NoSuchMethodException, which the catch passes on.
                    countAnnotation = EnhancedProcessingOutgoingVideoCallView$5.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Count.class);
                    ajc$anno$2 = countAnnotation;
                }
                aspect.handleCount(point, (Count) countAnnotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect timeAspect = MetricsManagerAspect.aspectOf();
                // Slots: 0 listener, 1 view, 2 boxed key code, 3 event, 4 join point; AjcClosure1
                // reads slots 0, 2 and 3.
                Object[] closureArgs = new Object[5];
                closureArgs[0] = listener;
                closureArgs[1] = view;
                closureArgs[2] = Conversions.intObject(keyCode);
                closureArgs[3] = event;
                closureArgs[4] = point;
                ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$5$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
                Annotation timeAnnotation = ajc$anno$3;
                if (timeAnnotation == null) {
                    timeAnnotation = EnhancedProcessingOutgoingVideoCallView$5.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Time.class);
                    ajc$anno$3 = timeAnnotation;
                }
                return Conversions.booleanValue(timeAspect.handleTime(closure, (Time) timeAnnotation));
            }
            return onKeyBody(listener, keyCode, event);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Log(message = "Button Pressed: Video Toggle")
    @Count(name = "VideoToggle", source = "OutgoingCallView_Button")
    @Time(name = "OutgoingCallView_LocalMediaStateChange", source = "RingService_Call", start = true)
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        try {
            // A fresh join point is built for each key event from the static part, carrying this
            // listener and the three arguments.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, new Object[]{view, Conversions.intObject(keyCode), event});
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = view;
            closureArgs[2] = Conversions.intObject(keyCode);
            closureArgs[3] = event;
            closureArgs[4] = point;
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$5$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$4;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView$5.class.getDeclaredMethod("onKey", new Class[]{View.class, Integer.TYPE, KeyEvent.class}).getAnnotation(Log.class);
                ajc$anno$4 = logAnnotation;
            }
            return Conversions.booleanValue(aspect.log(closure, (Log) logAnnotation));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Only the centre D-pad key is handled. Its down event asks the presenter to toggle video, and
     * both its down and up events return true so the key is consumed. Any other key returns false
     * and is left to the system; for example, a DPAD_CENTER up event toggles nothing but still
     * returns true.
     */
    static final boolean onKeyBody(EnhancedProcessingOutgoingVideoCallView$5 listener, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.outerView.outgoingCallPresenterContract.toggleVideo();
                    break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

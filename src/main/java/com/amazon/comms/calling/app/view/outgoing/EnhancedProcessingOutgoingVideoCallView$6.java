/*
 * Mirrors focus on the video-toggle button into its floating action button wrapper; bind installs
 * this listener only on Fire TV devices. onFocusChange builds a join point and passes AjcClosure1
 * to the logging aspect, and that closure calls onFocusChangeBody, which forwards hasFocus to
 * setButtonFocused. There is no count or timing step, only logging.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingOutgoingVideoCallView$6 implements View.OnFocusChangeListener {
    /**
     * Cached Log annotation of onFocusChange, looked up by reflection on the first call.
     */
    static Annotation ajc$anno$2;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final EnhancedProcessingOutgoingVideoCallView outerView;

    static {
        Factory factory = new Factory("EnhancedProcessingOutgoingVideoCallView.java", EnhancedProcessingOutgoingVideoCallView$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFocusChange", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView$6", "android.view.View:boolean", "view:hasFocus", "", "void"), 305);
    }

    EnhancedProcessingOutgoingVideoCallView$6(EnhancedProcessingOutgoingVideoCallView view) {
        this.outerView = view;
    }

    /**
     * Reads the wrapper through the outer view, so videoToggleFloatingActionButtonWrapper must
     * exist before focus changes; bind creates it before installing this listener.
     */
    static final void onFocusChangeBody(EnhancedProcessingOutgoingVideoCallView$6 listener, boolean hasFocus) {
        listener.outerView.videoToggleFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    @Override
    @Log(message = "Focus Change: Video Toggle")
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, (Object) view, Conversions.booleanObject(hasFocus));
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // Slots: 0 listener, 1 view, 2 boxed hasFocus, 3 join point; AjcClosure1 reads slots 0
            // and 2.
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = view;
            closureArgs[2] = Conversions.booleanObject(hasFocus);
            closureArgs[3] = point;
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$6$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$2;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView$6.class.getDeclaredMethod("onFocusChange", new Class[]{View.class, Boolean.TYPE}).getAnnotation(Log.class);
                ajc$anno$2 = logAnnotation;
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

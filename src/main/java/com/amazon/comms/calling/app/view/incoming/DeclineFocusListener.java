package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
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

class DeclineFocusListener implements View.OnFocusChangeListener {

    final IncomingCallView incomingCallView;
    final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;

    DeclineFocusListener(IncomingCallView incomingCallView,
            EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper) {
        this.incomingCallView = incomingCallView;
        this.endCallFloatingActionButtonWrapper = endCallFloatingActionButtonWrapper;
    }

    private static Annotation timeAnnotation;
    private static Annotation countAnnotation;
    private static Annotation logAnnotation;

    // The logging advice wraps the metrics advice, which wraps the focus handling
    @Override
    @Log(message = "Button Focus Change: EndCall")
    @Count(name = "DeclineCall", source = "IncomingCallView_Button")
    @Time(name = "IncomingCallView_EndCall", source = "RingService_Call", start = true)
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            JoinPoint jp = Factory.makeJP(focusStaticPart, this, this,
                    view, Conversions.booleanObject(hasFocus));
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            DeclineFocusLoggedClosure loggedClosure = new DeclineFocusLoggedClosure(
                    new Object[] {this, view, Conversions.booleanObject(hasFocus), jp});
            ProceedingJoinPoint pjp = loggedClosure.linkClosureAndJoinPoint(
                    69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = DeclineFocusListener.class.getDeclaredMethod(
                        "onFocusChange", View.class, boolean.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(pjp, (Log) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void handleFocusChangeWithMetrics(DeclineFocusListener listener,
            View view, boolean hasFocus, JoinPoint jp) {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = DeclineFocusListener.class.getDeclaredMethod(
                            "onFocusChange", View.class, boolean.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspect.handleCount(jp, (Count) annotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                DeclineFocusTimedClosure timedClosure = new DeclineFocusTimedClosure(
                       new Object[] {listener, view, Conversions.booleanObject(hasFocus), jp});
                ProceedingJoinPoint pjp = timedClosure.linkClosureAndJoinPoint(
                        69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = DeclineFocusListener.class.getDeclaredMethod(
                            "onFocusChange", View.class, boolean.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                aspect.handleTime(pjp, (Time) annotation);
            } else {
                performFocusChange(listener, hasFocus);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void performFocusChange(
            DeclineFocusListener listener, boolean hasFocus) {
        listener.incomingCallView.log.i("Has Focus?  " + Boolean.toString(hasFocus));
        listener.endCallFloatingActionButtonWrapper.setButtonFocused(hasFocus);
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("IncomingCallView.java", DeclineFocusListener.class);

        focusStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFocusChange", "com.amazon.comms.calling.app.view.incoming.IncomingCallView$3", "android.view.View:boolean", "view:hasFocus", "", "void"), 194);
    }

    private static final JoinPoint.StaticPart focusStaticPart;

}

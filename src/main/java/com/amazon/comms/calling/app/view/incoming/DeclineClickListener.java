package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DeclineClickListener implements View.OnClickListener {

    final IncomingCallView incomingCallView;
    final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;

    DeclineClickListener(IncomingCallView incomingCallView,
            EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper) {
        this.incomingCallView = incomingCallView;
        this.endCallFloatingActionButtonWrapper = endCallFloatingActionButtonWrapper;
    }

    private static Annotation logAnnotation;
    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;

    // The logging advice wraps the metrics advice, which wraps the click handling
    @Override
    @Log(message = "Button Pressed: Decline Incoming Call")
    @Count(name = "DeclineCall", source = "IncomingCallView_Button")
    @Time(name = "IncomingCallView_EndCall", source = "RingService_Call", start = true)
    public void onClick(View view) {
        try {
            JoinPoint jp = Factory.makeJP(clickStaticPart, this, this, view);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            DeclineClickLoggedClosure loggedClosure = new DeclineClickLoggedClosure(
                    new Object[] { this, view, jp });
            ProceedingJoinPoint pjp = loggedClosure
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = DeclineClickListener.class.getDeclaredMethod("onClick",
                        View.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(pjp, (Log) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void handleClickWithMetrics(DeclineClickListener listener,
            View view, JoinPoint jp) {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = DeclineClickListener.class.getDeclaredMethod("onClick",
                            View.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspect.handleCount(jp, (Count) annotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                DeclineClickTimedClosure timedClosure = new DeclineClickTimedClosure(
                        new Object[] { listener, view, jp });
                ProceedingJoinPoint pjp = timedClosure
                        .linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = DeclineClickListener.class.getDeclaredMethod("onClick",
                            View.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                aspect.handleTime(pjp, (Time) annotation);
            } else {
                performClick(listener);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void performClick(DeclineClickListener listener) {
        listener.incomingCallView.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
        //Update the GUI to signify the button is in a pressed state
        listener.endCallFloatingActionButtonWrapper.setButtonPressed();
        listener.incomingCallView.floatingActionButtonPanel.setNotClickable();
        listener.incomingCallView.call.hangup(Call.HangupRequest.Everywhere);
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("IncomingCallView.java", DeclineClickListener.class);

        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.amazon.comms.calling.app.view.incoming.IncomingCallView$1",
                        "android.view.View", "view", "", "void"), 147);
    }

    private static final JoinPoint.StaticPart clickStaticPart;

}

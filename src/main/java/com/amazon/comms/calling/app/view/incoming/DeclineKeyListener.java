package com.amazon.comms.calling.app.view.incoming;

import android.view.KeyEvent;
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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class DeclineKeyListener implements View.OnKeyListener {

    final IncomingCallView incomingCallView;
    final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;

    DeclineKeyListener(IncomingCallView incomingCallView,
            EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper) {
        this.incomingCallView = incomingCallView;
        this.endCallFloatingActionButtonWrapper = endCallFloatingActionButtonWrapper;
    }

    private static Annotation logAnnotation;
    private static Annotation countAnnotation;
    private static Annotation timeAnnotation;

    // The logging advice wraps the metrics advice, which wraps the key handling
    @Override
    @Log(message = "Button Pressed: Decline Incoming Call")
    @Count(name = "DeclineCall", source = "IncomingCallView_Button")
    @Time(name = "IncomingCallView_EndCall", source = "RingService_Call", start = true)
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        try {
            JoinPoint jp = Factory.makeJP(keyStaticPart, this, this, new Object[] {
                    view, Conversions.intObject(keyCode),
                    event
            });
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            DeclineKeyLoggedClosure loggedClosure = new DeclineKeyLoggedClosure(
                    new Object[] { this, view, Conversions.intObject(keyCode), event, jp });
            ProceedingJoinPoint pjp = loggedClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            if (annotation == null) {
                annotation = DeclineKeyListener.class.getDeclaredMethod("onKey", View.class, int.class,
                        KeyEvent.class).getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            return Conversions.booleanValue(aspect.log(pjp, (Log) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final boolean handleKeyWithMetrics(DeclineKeyListener incomingCallView, View view, int keyCode, KeyEvent event, JoinPoint jp) {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Annotation annotation = countAnnotation;
                if (annotation == null) {
                    annotation = DeclineKeyListener.class.getDeclaredMethod("onKey", View.class, int.class,
                            KeyEvent.class).getAnnotation(Count.class);
                    countAnnotation = annotation;
                }
                aspect.handleCount(jp, (Count) annotation);
            }
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                DeclineKeyTimedClosure timedClosure = new DeclineKeyTimedClosure(
                        new Object[] { incomingCallView, view, Conversions.intObject(keyCode), event, jp });
                ProceedingJoinPoint pjp = timedClosure.linkClosureAndJoinPoint(69648);
                Annotation annotation = timeAnnotation;
                if (annotation == null) {
                    annotation = DeclineKeyListener.class.getDeclaredMethod("onKey", View.class, int.class,
                            KeyEvent.class).getAnnotation(Time.class);
                    timeAnnotation = annotation;
                }
                return Conversions.booleanValue(aspect.handleTime(pjp, (Time) annotation));
            }
            return performKey(incomingCallView, keyCode, event);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final boolean performKey(DeclineKeyListener incomingCallView, int keyCode, KeyEvent event) {
        incomingCallView.incomingCallView.log.i("KeyCode = " + Integer.toString(keyCode));
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            incomingCallView.incomingCallView.call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndInvite_OnClicked);
            // Update the GUI to signify the button is in a pressed state
            incomingCallView.endCallFloatingActionButtonWrapper.setButtonPressed();
            incomingCallView.incomingCallView.call.hangup(Call.HangupRequest.Everywhere);
        }
        return true;
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("IncomingCallView.java", DeclineKeyListener.class);

        keyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKey", "com.amazon.comms.calling.app.view.incoming.IncomingCallView$2", "android.view.View:int:android.view.KeyEvent", "view:keyCode:event", "", "boolean"), 166);
    }

    private static final JoinPoint.StaticPart keyStaticPart;

}

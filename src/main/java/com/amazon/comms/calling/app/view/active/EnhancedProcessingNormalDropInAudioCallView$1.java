/*
 * Handles a tap on the end-call control of the audio drop-in view by nesting three AspectJ advice
 * layers around the real work. onClick hands the logging aspect a closure that runs
 * onClick_aroundBody2, which records the count and then the timing. The timing closure finally
 * runs onClick_aroundBody0, which presses the button, locks the button panel and asks the
 * presenter to end the call.
 */
package com.amazon.comms.calling.app.view.active;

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
import org.aspectj.runtime.reflect.Factory;

class EnhancedProcessingNormalDropInAudioCallView$1 implements View.OnClickListener {
  final EndCallFloatingActionButtonWrapper endCallButtonWrapper;

  /**
   * Enclosing view, read for its button panel and presenter only at click time, so the presenter
   * must already be set when the first tap arrives.
   */
  final EnhancedProcessingNormalDropInAudioCallView outer;

  EnhancedProcessingNormalDropInAudioCallView$1(final EnhancedProcessingNormalDropInAudioCallView outerView, final EndCallFloatingActionButtonWrapper endCallFab) {
    this.outer = outerView;
    this.endCallButtonWrapper = endCallFab;
  }

  static final void onClick_aroundBody0(EnhancedProcessingNormalDropInAudioCallView$1 ajc$this) {
    EndCallFloatingActionButtonWrapper endCallFab = ajc$this.endCallButtonWrapper;
    endCallFab.setButtonPressed();
    // The panel is made unclickable before endCall so that later taps on its buttons are not
    // accepted while the call is ending.
    ajc$this.outer.floatingActionButtonPanel.setNotClickable();
    ajc$this.outer.activeAudioCallPresenterContract.endCall();
  }

  static final void onClick_aroundBody2(EnhancedProcessingNormalDropInAudioCallView$1 ajc$this, View view, JoinPoint ajc$thisJoinPoint) {
    try {
      // Outside JUnit runs, the count is recorded before the timed body starts; in JUnit runs both
      // metric steps are skipped and the body is called directly at the end.
      if (MetricsManagerAspect.isNotJUnitTest()) {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        Annotation countAnnotation = ajc$anno$1;
        if (countAnnotation == null) {
          // Annotations are looked up lazily and cached
          countAnnotation = EnhancedProcessingNormalDropInAudioCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
          ajc$anno$1 = countAnnotation;
        }
        metricsAspect.handleCount(ajc$thisJoinPoint, (Count) countAnnotation);
      }
      if (MetricsManagerAspect.isNotJUnitTest()) {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        Object[] closureState = {ajc$this, view, ajc$thisJoinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
        Annotation timeAnnotation = ajc$anno$0;
        if (timeAnnotation == null) {
          timeAnnotation = EnhancedProcessingNormalDropInAudioCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
          ajc$anno$0 = timeAnnotation;
        }
        metricsAspect.handleTime(proceedingJoinPoint, (Time) timeAnnotation);
        // Returning here means the direct body call below runs only when metrics are skipped; on
        // the metrics path the body is reached only through the closure given to handleTime.
        return;
      }
      EnhancedProcessingNormalDropInAudioCallView$1.onClick_aroundBody0(ajc$this);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override
  @Log(message = "Button Pressed: EndCall")
  @Count(name = "EndCall", source = "ActiveCallView_Button")
  @Time(name = "ActiveCallView_EndCall", source = "RingService_Call", start = true)
  public void onClick(View view) {
    try {
      // Join point for this execution, built from the static part set up in the class initializer,
      // with this as both this and target and the view as the argument.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      CommsLoggerAspect loggerAspect = CommsLoggerAspect.aspectOf();
      Object[] closureState = {this, view, joinPoint};
      ProceedingJoinPoint proceedingJoinPoint = new EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
      Annotation logAnnotation = ajc$anno$2;
      if (logAnnotation == null) {
        logAnnotation = EnhancedProcessingNormalDropInAudioCallView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
        ajc$anno$2 = logAnnotation;
      }
      // The logging aspect receives the closure whose run leads to onClick_aroundBody2, so logging
      // wraps the metrics steps and the end-call body.
      loggerAspect.log(proceedingJoinPoint, (Log) logAnnotation);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private static Annotation ajc$anno$0;
  private static Annotation ajc$anno$1;
  private static Annotation ajc$anno$2;
  private static final JoinPoint.StaticPart ajc$tjp_0;
  static {
    Factory factory = new Factory("EnhancedProcessingNormalDropInAudioCallView.java", EnhancedProcessingNormalDropInAudioCallView$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.EnhancedProcessingNormalDropInAudioCallView$1", "android.view.View", "view", "", "void"), 85);
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Casting to the type parameter lets checked throwables from the aspects pass through
    // unchanged; the RuntimeException return type only lets callers write throw rethrow$(...).
    throw (T) thrown;
  }
}

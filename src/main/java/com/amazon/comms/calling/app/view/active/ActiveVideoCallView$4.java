/*
 * Handles the camera-toggle button on the enclosing ActiveVideoCallView by calling switchCamera on
 * its call, with logging and metrics steps around it. onClick builds a JoinPoint from the shared
 * static part and passes a closure over this, view and joinPoint to CommsLoggerAspect.log,
 * together with the @Log annotation of onClick. onClick_aroundBody2 records the @Count metric and
 * then hands a second closure to MetricsManagerAspect.handleTime with the @Time annotation.
 * Outside JUnit tests, the camera switch runs only if handleTime proceeds through that closure.
 * The three annotation fields start null, are filled by reflection on first use and are reused
 * after that.
 */
package com.amazon.comms.calling.app.view.active;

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

class ActiveVideoCallView$4
  implements View.OnClickListener
{
  private static Annotation ajc$anno$0;
  private static Annotation ajc$anno$1;
  private static Annotation ajc$anno$2;
  private static final JoinPoint.StaticPart ajc$tjp_0;
  /**
   * The enclosing view; the body reaches its call field through this reference.
   */
  final ActiveVideoCallView this$0;

  static
  {
    Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$4.class);
    // Describes the execution of the public onClick(View) that returns void; every JoinPoint made
    // in onClick shares this static part.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$4", "android.view.View", "view", "", "void"), 420);
  }
  
  ActiveVideoCallView$4(ActiveVideoCallView view)
  {
    this$0 = view;
  }

  /**
   * The click's real work. The enclosing view's call must be non-null when the button is pressed,
   * or a NullPointerException escapes through rethrow$.
   */
  static final void onClick_aroundBody0$73c2459b(ActiveVideoCallView$4 listener)
  {
    listener.this$0.call.switchCamera();
  }

  static final void onClick_aroundBody2(ActiveVideoCallView$4 listener, View view, JoinPoint joinPoint)
  {
    try
    {
      if (MetricsManagerAspect.isNotJUnitTest())
      {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        // Annotations are looked up once and cached
        Annotation annotation = ajc$anno$1;
        if (annotation == null)
        {
          annotation = ActiveVideoCallView$4.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
          ajc$anno$1 = annotation;
        }
        metricsAspect.handleCount(joinPoint, (Count)annotation);
      }
      // Checked again before the timing step. In JUnit tests both checks are false, so neither
      // metric is recorded and the body is called directly below.
      if (MetricsManagerAspect.isNotJUnitTest())
      {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = listener;
        args[1] = view;
        args[2] = joinPoint;
        // The closure carries the same three arguments, so handleTime receives them through the
        // ProceedingJoinPoint.
        ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$4$AjcClosure1(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = ajc$anno$0;
        if (annotation == null)
        {
          annotation = ActiveVideoCallView$4.class.getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
          ajc$anno$0 = annotation;
        }
        metricsAspect.handleTime(proceedingJoinPoint, (Time)annotation);
        // Returning here means the direct call below is reached only when the timing step was
        // skipped, so this method never runs the body twice.
        return;
      }
      onClick_aroundBody0$73c2459b(listener);
    }
    catch (Throwable throwable)
    {
      // Rethrows the original throwable without wrapping it. This includes a NoSuchMethodException
      // from the reflective lookup and anything thrown by the aspects or the body.
      throw rethrow$(throwable);
    }
  }
  
  @Log(message="Button Pressed: Camera Toggle")
  @Count(name="CameraToggle", source="ActiveCallView_Button")
  @Time(name="ActiveCallView_LocalMediaStateChange", source="RingService_Call", start=true)
  public void onClick(View view)
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
      Object[] args = new Object[3];
      args[0] = this;
      args[1] = view;
      args[2] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$4$AjcClosure3(args).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$2;
      if (annotation == null)
      {
        annotation = ActiveVideoCallView$4.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
        ajc$anno$2 = annotation;
      }
      // Logging is the outermost step: the metrics and the camera switch happen, if at all, only
      // through the closure passed here.
      aspect.log(proceedingJoinPoint, (Log)annotation);
    }
    catch (Throwable throwable)
    {
      throw rethrow$(throwable);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so a checked throwable leaves without a throws
    // clause. The RuntimeException return type only lets callers write throw.
    throw (T)thrown;
  }
}

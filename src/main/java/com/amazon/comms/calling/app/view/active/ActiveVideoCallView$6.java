/*
 * Handles the follow button. If the enclosing view has a smartMotionCommsClientManager, it turns
 * following off when it is enabled and on otherwise, and records GUIFollowToggleOff or
 * GUIFollowToggleOn. A click passes through three layers. onClick gives
 * ActiveVideoCallView$6$AjcClosure3 to CommsLoggerAspect.log, and that closure calls
 * onClick_aroundBody2. onClick_aroundBody2 records the @Count metric and gives
 * ActiveVideoCallView$6$AjcClosure1 to MetricsManagerAspect.handleTime, and that closure calls the
 * toggle. In JUnit tests both metric steps are skipped and the toggle is called directly.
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

class ActiveVideoCallView$6
  implements View.OnClickListener
{
  private static Annotation ajc$anno$0;
  private static Annotation ajc$anno$1;
  private static Annotation ajc$anno$2;
  private static final JoinPoint.StaticPart ajc$tjp_0;
  /**
   * The enclosing view, whose manager and recordMetric are used by the toggle.
   */
  final ActiveVideoCallView this$0;

  static
  {
    Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$6.class);
    // Every JoinPoint built in onClick shares this description of onClick(View) executing.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$6", "android.view.View", "view", "", "void"), 451);
  }
  
  ActiveVideoCallView$6(ActiveVideoCallView view)
  {
    this$0 = view;
  }

  static final void onClick_aroundBody0$5277ee3(ActiveVideoCallView$6 listener)
  {
    // With no manager, the click changes nothing, even though logging and the metric steps have
    // already run.
    if (listener.this$0.smartMotionCommsClientManager != null)
    {
      // The state is read on each click. If following is enabled, it is disabled and
      // GUIFollowToggleOff is recorded; if it is disabled, it is enabled and GUIFollowToggleOn is
      // recorded.
      if (listener.this$0.smartMotionCommsClientManager.isFollowingEnabled())
      {
        listener.this$0.smartMotionCommsClientManager.disableFollowing();
        listener.this$0.recordMetric("Comms", "GUIFollowToggleOff");
        // This return keeps the enable branch from running right after a disable.
        return;
      }
      listener.this$0.smartMotionCommsClientManager.enableFollowing(true);
      listener.this$0.recordMetric("Comms", "GUIFollowToggleOn");
    }
  }

  static final void onClick_aroundBody2(ActiveVideoCallView$6 listener, View view, JoinPoint joinPoint)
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
          annotation = ActiveVideoCallView$6.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
          ajc$anno$1 = annotation;
        }
        metricsAspect.handleCount(joinPoint, (Count)annotation);
      }
      // Same check as above. When it is false, timing is skipped and the toggle runs directly
      // below.
      if (MetricsManagerAspect.isNotJUnitTest())
      {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = listener;
        args[1] = view;
        args[2] = joinPoint;
        // This closure passes only the listener on to the toggle.
        ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$6$AjcClosure1(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = ajc$anno$0;
        if (annotation == null)
        {
          annotation = ActiveVideoCallView$6.class.getDeclaredMethod("onClick", View.class).getAnnotation(Time.class);
          ajc$anno$0 = annotation;
        }
        metricsAspect.handleTime(proceedingJoinPoint, (Time)annotation);
        // Returning here ensures the toggle is not also called directly.
        return;
      }
      onClick_aroundBody0$5277ee3(listener);
    }
    catch (Throwable throwable)
    {
      throw rethrow$(throwable);
    }
  }
  
  @Log(message="Button Pressed: Follow Toggle")
  @Count(name="FollowToggle", source="ActiveCallView_Button")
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
      // This closure unpacks all three slots into onClick_aroundBody2, so both metric steps run
      // inside the logging step.
      ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$6$AjcClosure3(args).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$2;
      if (annotation == null)
      {
        annotation = ActiveVideoCallView$6.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
        ajc$anno$2 = annotation;
      }
      // The metrics and the toggle run only if the logging aspect proceeds through the closure.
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
    // The erased unchecked cast rethrows checked throwables without declaring them.
    throw (T)thrown;
  }
}

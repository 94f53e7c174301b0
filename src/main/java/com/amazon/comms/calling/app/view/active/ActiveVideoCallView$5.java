/*
 * Handles the zoom button: flips the enclosing ActiveVideoCallView's isRemoteVideoZoomedIn flag
 * and reports the new state as ZOOM_IN or ZOOM_OUT to its navigationDeviceContextManager. onClick
 * builds a JoinPoint and passes ActiveVideoCallView$5$AjcClosure1, which holds this, view and
 * joinPoint, to CommsLoggerAspect.log. When that closure runs, onClick_aroundBody0$48b29ca4
 * records the @Count metric outside JUnit tests and then does the toggle. Unlike the camera and
 * follow handlers, this one has no @Time step.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.calling.app.navigation.ZoomStateUpdater;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActiveVideoCallView$5
  implements View.OnClickListener
{
  private static Annotation ajc$anno$0;
  private static Annotation ajc$anno$1;
  private static final JoinPoint.StaticPart ajc$tjp_0;
  final ActiveVideoCallView this$0;

  static
  {
    Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$5.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$5", "android.view.View", "view", "", "void"), 430);
  }
  
  ActiveVideoCallView$5(ActiveVideoCallView view)
  {
    this$0 = view;
  }

  static final void onClick_aroundBody0$48b29ca4(ActiveVideoCallView$5 listener, JoinPoint joinPoint)
  {
    try
    {
      // Skipped in JUnit tests; the toggle below still runs there.
      if (MetricsManagerAspect.isNotJUnitTest())
      {
        MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
        // Annotations are looked up once and cached
        Annotation annotation = ajc$anno$0;
        if (annotation == null)
        {
          annotation = ActiveVideoCallView$5.class.getDeclaredMethod("onClick", View.class).getAnnotation(Count.class);
          ajc$anno$0 = annotation;
        }
        metricsAspect.handleCount(joinPoint, (Count)annotation);
      }
      ActiveVideoCallView view = listener.this$0;
      // The flag is flipped before it is read, so the state sent matches the new value. Starting
      // from false, a click makes it true and sends ZOOM_IN, and a second click sends ZOOM_OUT.
      view.isRemoteVideoZoomedIn = !view.isRemoteVideoZoomedIn;
      if (listener.this$0.isRemoteVideoZoomedIn)
      {
        listener.this$0.navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_IN);
        // This return keeps ZOOM_OUT from also being sent after ZOOM_IN.
        return;
      }
      listener.this$0.navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_OUT);
    }
    catch (Throwable throwable)
    {
      throw rethrow$(throwable);
    }
  }
  
  @Log(message="Button Pressed: Zoom Toggle")
  @Count(name="ZoomToggle", source="ActiveCallView_Button")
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
      // The closure is the only route from here to the counting and toggling; it does not use the
      // view in slot 1.
      ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$5$AjcClosure1(args).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$1;
      if (annotation == null)
      {
        annotation = ActiveVideoCallView$5.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
        ajc$anno$1 = annotation;
      }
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
    // The erased unchecked cast lets checked throwables pass through methods that declare none.
    throw (T)thrown;
  }
}

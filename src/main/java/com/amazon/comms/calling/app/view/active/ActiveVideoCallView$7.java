/*
 * Handles the overflow-menu button by toggling the enclosing view's
 * overflowMenuFloatingActionButtonWrapper, with a logging step around it and no metrics. onClick
 * builds a JoinPoint and passes ActiveVideoCallView$7$AjcClosure1, which holds this, view and
 * joinPoint, to CommsLoggerAspect.log together with the @Log annotation of onClick. That closure
 * calls onClick_aroundBody0$3e639ede with just the listener.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActiveVideoCallView$7
  implements View.OnClickListener
{
  private static Annotation ajc$anno$0;
  private static final JoinPoint.StaticPart ajc$tjp_0;
  final ActiveVideoCallView this$0;

  static
  {
    Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView$7.class);
    // Every JoinPoint built in onClick shares this description of onClick(View) executing.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.amazon.comms.calling.app.view.active.ActiveVideoCallView$7", "android.view.View", "view", "", "void"), 469);
  }
  
  ActiveVideoCallView$7(ActiveVideoCallView view)
  {
    this$0 = view;
  }

  static final void onClick_aroundBody0$3e639ede(ActiveVideoCallView$7 listener)
  {
    // overflowMenuFloatingActionButtonWrapper must be non-null when the button is clicked.
    listener.this$0.overflowMenuFloatingActionButtonWrapper.toggle();
    listener.this$0.findViewById(R.id.overflow_button_group);
  }
  
  @Log(message="Button Pressed: Overflow Menu")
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
      ProceedingJoinPoint proceedingJoinPoint = new ActiveVideoCallView$7$AjcClosure1(args).linkClosureAndJoinPoint(69648);
      // Annotation is looked up once and cached
      Annotation annotation = ajc$anno$0;
      if (annotation == null)
      {
        annotation = ActiveVideoCallView$7.class.getDeclaredMethod("onClick", View.class).getAnnotation(Log.class);
        ajc$anno$0 = annotation;
      }
      // The toggle happens only if the logging aspect proceeds through the closure.
      aspect.log(proceedingJoinPoint, (Log)annotation);
    }
    catch (Throwable throwable)
    {
      // Rethrows the original throwable unwrapped, including a NoSuchMethodException from the
      // lookup.
      throw rethrow$(throwable);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}

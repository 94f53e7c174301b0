/*
 * Connects the logging step to the metrics step. run ignores its argument, unpacks listener, view
 * and join point from slots 0 to 2 of the state array into onClick_aroundBody2, and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$6$AjcClosure3
  extends AroundClosure
{
  public ActiveVideoCallView$6$AjcClosure3(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView$6.onClick_aroundBody2((ActiveVideoCallView$6)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}

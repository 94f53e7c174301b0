/*
 * Runs the zoom click body when an aspect proceeds through it. run ignores its argument and takes
 * the listener from slot 0 and the join point from slot 2 of the constructor's state array, then
 * returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$5$AjcClosure1
  extends AroundClosure
{
  public ActiveVideoCallView$5$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView$5.onClick_aroundBody0$48b29ca4((ActiveVideoCallView$5)args[0], (JoinPoint)args[2]);
    return null;
  }
}

/*
 * Lets an aspect proceed into ActiveVideoCallView.onVisible_aroundBody0. run ignores its argument,
 * takes the view from slot 0 and the join point from slot 1 of the constructor's state array, and
 * returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure1
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.onVisible_aroundBody0((ActiveVideoCallView)args[0], (JoinPoint)args[1]);
    return null;
  }
}

/*
 * Lets an aspect proceed into ActiveVideoCallView.updateRemoteTextUi_aroundBody12. run ignores its
 * argument and uses the state array: the view from slot 0, slot 1 unboxed by
 * Conversions.booleanValue, and the join point from slot 2. It returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$AjcClosure13
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure13(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.updateRemoteTextUi_aroundBody12((ActiveVideoCallView)args[0], Conversions.booleanValue(args[1]), (JoinPoint)args[2]);
    return null;
  }
}

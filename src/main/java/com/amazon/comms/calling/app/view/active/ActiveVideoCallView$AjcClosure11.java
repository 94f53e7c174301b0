/*
 * Lets an aspect proceed into ActiveVideoCallView.onFirstFrameReceived_aroundBody10. run ignores
 * its argument and unpacks the view, the Call.Side and the join point from slots 0 to 2 of the
 * state array, then returns null.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure11
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure11(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.onFirstFrameReceived_aroundBody10((ActiveVideoCallView)args[0], (Call.Side)args[1], (JoinPoint)args[2]);
    return null;
  }
}

/*
 * Lets an aspect proceed into ActiveVideoCallView.onVideoEffectChanged_aroundBody24. run ignores
 * its argument and unpacks the view, the Call and the join point from slots 0 to 2 of the state
 * array, then returns null.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure25
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure25(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.onVideoEffectChanged_aroundBody24((ActiveVideoCallView)args[0], (Call)args[1], (JoinPoint)args[2]);
    return null;
  }
}

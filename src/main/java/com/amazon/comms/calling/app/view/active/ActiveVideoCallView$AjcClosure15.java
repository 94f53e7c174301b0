/*
 * Lets an aspect proceed into
 * ActiveVideoCallView.setCallStatusForMediaStateChangeTrigger_aroundBody14. run ignores its
 * argument and unpacks four slots of the state array: the view, the Call.Side, the
 * MediaStateChangeTrigger and the join point, in that order. It returns null.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure15
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure15(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.setCallStatusForMediaStateChangeTrigger_aroundBody14((ActiveVideoCallView)args[0], (Call.Side)args[1], (MediaStateChangeTrigger)args[2], (JoinPoint)args[3]);
    return null;
  }
}

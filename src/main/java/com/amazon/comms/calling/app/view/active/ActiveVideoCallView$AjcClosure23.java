/*
 * Lets an aspect proceed into ActiveVideoCallView.setupSelfSurfaceView_aroundBody22. run ignores
 * its argument, takes the view from slot 0 and the join point from slot 1 of the state array, and
 * returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure23
  extends AroundClosure
{
  public ActiveVideoCallView$AjcClosure23(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView.setupSelfSurfaceView_aroundBody22((ActiveVideoCallView)args[0], (JoinPoint)args[1]);
    return null;
  }
}

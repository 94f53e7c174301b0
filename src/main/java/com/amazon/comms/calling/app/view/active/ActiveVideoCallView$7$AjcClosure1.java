/*
 * Runs the overflow-menu toggle when the logging aspect proceeds. run ignores its argument, takes
 * the listener from slot 0 of the state array, and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$7$AjcClosure1
  extends AroundClosure
{
  public ActiveVideoCallView$7$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView$7.onClick_aroundBody0$3e639ede((ActiveVideoCallView$7)args[0]);
    return null;
  }
}

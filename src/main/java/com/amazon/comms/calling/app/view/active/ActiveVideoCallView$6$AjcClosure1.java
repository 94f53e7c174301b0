/*
 * Runs the follow toggle when handleTime proceeds. run ignores its argument, takes only the
 * listener from slot 0 of the state array, and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$6$AjcClosure1
  extends AroundClosure
{
  public ActiveVideoCallView$6$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    ActiveVideoCallView$6.onClick_aroundBody0$5277ee3((ActiveVideoCallView$6)args[0]);
    return null;
  }
}

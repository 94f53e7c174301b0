/*
 * Lets AspectJ around advice proceed into the view's first-frame-rendered body, passing the call
 * side held in the state array.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure29 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure29(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Index 0 holds the view, 1 the Call.Side and 2 the join point; the closure returns null.
    ActiveVideoCallView.onFirstFrameRendered_aroundBody28((ActiveVideoCallView) state[0], (Call.Side) state[1], (JoinPoint) state[2]);
    return null;
  }
}

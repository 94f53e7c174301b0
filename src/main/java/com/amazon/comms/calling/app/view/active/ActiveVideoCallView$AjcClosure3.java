/*
 * Lets AspectJ around advice proceed into the view's local-UI-state setter body with the captured
 * arguments.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$AjcClosure3 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure3(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // state[1] holds the flag boxed as an Object, so Conversions.booleanValue unboxes it to the
    // primitive that the body takes.
    ActiveVideoCallView.setLocalUiState_aroundBody2((ActiveVideoCallView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
    return null;
  }
}

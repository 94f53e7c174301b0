/*
 * Lets around advice proceed into the view's two-flag remote-UI-state setter body.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$AjcClosure5 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure5(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Both flags are unboxed from state[1] and state[2] in order, so their positions must match
    // the body's parameters; the join point is at index 3.
    ActiveVideoCallView.setRemoteUiState_aroundBody4((ActiveVideoCallView) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
    return null;
  }
}

/*
 * Lets AspectJ around advice proceed into the view's camera-unavailable body with the view, String
 * and join point captured at construction.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure33 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure33(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // args is not read, and the result is always null.
    ActiveVideoCallView.onCameraUnavailable_aroundBody32((ActiveVideoCallView) state[0], (String) state[1], (JoinPoint) state[2]);
    return null;
  }
}

/*
 * Lets AspectJ around advice proceed into the view's camera-available body, passing the view, the
 * String and the join point held in state.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure31 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure31(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // run reads only the captured state, never its args, and returns null.
    ActiveVideoCallView.onCameraAvailable_aroundBody30((ActiveVideoCallView) state[0], (String) state[1], (JoinPoint) state[2]);
    return null;
  }
}

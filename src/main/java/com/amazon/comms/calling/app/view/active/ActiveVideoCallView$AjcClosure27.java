/*
 * Lets AspectJ around advice proceed into the view's zoom-state-change body, using values captured
 * at construction.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.app.navigation.ZoomStateUpdater;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure27 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure27(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // run ignores its args; state must hold the view, zoom state and join point in that order, or
    // the casts throw.
    ActiveVideoCallView.onZoomStateChange_aroundBody26((ActiveVideoCallView) state[0], (ZoomStateUpdater.ZoomState) state[1], (JoinPoint) state[2]);
    return null;
  }
}

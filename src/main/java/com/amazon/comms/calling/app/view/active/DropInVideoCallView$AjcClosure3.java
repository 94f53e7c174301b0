/*
 * Carries the view and join point for DropInVideoCallView.setupSelfSurfaceView; run() unpacks them
 * in the order the caller packed them, invokes the body and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DropInVideoCallView$AjcClosure3 extends AroundClosure {
  public DropInVideoCallView$AjcClosure3(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    DropInVideoCallView view = (DropInVideoCallView) state[0];
    {
      DropInVideoCallView.setupSelfSurfaceView_aroundBody2(view, (JoinPoint) state[1]);
    }
    return null;
  }
}

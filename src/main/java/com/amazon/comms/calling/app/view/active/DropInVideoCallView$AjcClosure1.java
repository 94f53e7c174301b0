/*
 * Carries the arguments of DropInVideoCallView.onVideoEffectChanged so the logging aspect can run
 * the body later: run() unpacks view, call and join point in that order and returns null because
 * the body is void.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DropInVideoCallView$AjcClosure1 extends AroundClosure {
  public DropInVideoCallView$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    DropInVideoCallView view = (DropInVideoCallView) state[0];
    Call call = (Call) state[1];
    {
      DropInVideoCallView.onVideoEffectChanged_aroundBody0(view, call, (JoinPoint) state[2]);
    }
    return null;
  }
}

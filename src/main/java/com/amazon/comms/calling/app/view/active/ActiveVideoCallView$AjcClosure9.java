/*
 * Lets AspectJ around advice proceed into the view's media-status-updated body numbered 8, with
 * the call, side, status, trigger and join point read from state.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure9 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure9(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state layout is view, call, side, status, trigger and join point at indexes 0 to 5; any
    // other order makes a cast throw, and null is returned.
    ActiveVideoCallView.onMediaStatusUpdated_aroundBody8((ActiveVideoCallView) state[0], (Call) state[1], (Call.Side) state[2], (MediaStatus) state[3], (MediaStateChangeTrigger) state[4], (JoinPoint) state[5]);
    return null;
  }
}

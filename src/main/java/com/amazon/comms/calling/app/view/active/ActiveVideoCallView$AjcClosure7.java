/*
 * Lets AspectJ around advice proceed into one of the view's media-status-updated bodies, passing
 * the call, side, status and trigger from its state array.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$AjcClosure7 extends AroundClosure {
  public ActiveVideoCallView$AjcClosure7(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // This closure runs aroundBody6, while a sibling closure with the same state layout runs
    // aroundBody8, so the two differ only in which body they call.
    ActiveVideoCallView.onMediaStatusUpdated_aroundBody6((ActiveVideoCallView) state[0], (Call) state[1], (Call.Side) state[2], (MediaStatus) state[3], (MediaStateChangeTrigger) state[4], (JoinPoint) state[5]);
    return null;
  }
}

/*
 * Holds the listener in its state array and, when run, calls the plain end-call body of the click
 * handler, returning null because onClick returns nothing.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure1 extends AroundClosure {
  public EnhancedProcessingNormalDropInAudioCallView$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    EnhancedProcessingNormalDropInAudioCallView$1.onClick_aroundBody0((EnhancedProcessingNormalDropInAudioCallView$1) state[0] /* this */);
    return null;
  }
}

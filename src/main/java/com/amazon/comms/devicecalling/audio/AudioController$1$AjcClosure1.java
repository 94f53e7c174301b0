/*
 * Holds the listener, focus-change code and join point for one focus-change call, so that run()
 * can later pass them to the real focus-change body and return null.
 */
package com.amazon.comms.devicecalling.audio;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AudioController$1$AjcClosure1 extends AroundClosure {
  public AudioController$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    AudioController$1.onAudioFocusChange_aroundBody0(((AudioController$1)state[0]), Conversions.intValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}

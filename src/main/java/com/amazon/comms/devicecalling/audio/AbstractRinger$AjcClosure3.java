package com.amazon.comms.devicecalling.audio;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** This is an aspect orientated programming support class.  It should not be used directly at runtime. */
@SuppressWarnings("all")
public class AbstractRinger$AjcClosure3 extends AroundClosure {public AbstractRinger$AjcClosure3(Object[] args) {super(args);}
  /**
   * Unpacks state in the order skippingPlayback packs it: ringer, type, reason, join point.
   */
  public Object run(Object[] args) {AbstractRinger ringer= (AbstractRinger) state[0];RingtoneType type= (RingtoneType) state[1];String reason= (String) state[2];
      AbstractRinger.skippingPlaybackBody(ringer,type,reason,(JoinPoint)state[3]);
  return null;}
}

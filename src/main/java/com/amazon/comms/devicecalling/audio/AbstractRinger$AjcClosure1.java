/*
 * Closure that CommsLoggerAspect proceeds through for playDisconnectTone. It unpacks the captured
 * state array and passes the values to AbstractRinger.playDisconnectToneBody, so the real
 * disconnect-tone logic runs inside the logging advice.
 */
package com.amazon.comms.devicecalling.audio;

import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.instrumentation.EventTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/** This is an aspect orientated programming support class.  It should not be used directly at runtime. */
@SuppressWarnings("all")
public class AbstractRinger$AjcClosure1 extends AroundClosure {public AbstractRinger$AjcClosure1(Object[] args) {super(args);}
  /**
   * The slots are read by index and must match the array built in
   * AbstractRinger.playDisconnectTone: ringer, hangup reason, boxed sound flag, tracer, completion
   * task, join point. The args parameter is not read.
   */
  public Object run(Object[] args) {AbstractRinger ringer= (AbstractRinger) state[0];com.amazon.comms.calling.service.HangupReason hangupReason= (HangupReason) state[1];boolean soundApproved= Conversions.booleanValue(state[2]);EventTracer eventTracer= (EventTracer) state[3];Runnable completionTask= (Runnable) state[4];
      AbstractRinger.playDisconnectToneBody(ringer,hangupReason,soundApproved,eventTracer,completionTask,(JoinPoint)state[5]);
  // Returns null because the wrapped method is void.
  return null;}
}

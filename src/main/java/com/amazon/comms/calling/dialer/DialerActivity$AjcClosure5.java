/*
 * Unpacks the two-element state array built by DialerActivity.onStart into activity and JoinPoint
 * and calls onStartBody; args is ignored and null is returned.
 */
package com.amazon.comms.calling.dialer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialerActivity$AjcClosure5 extends AroundClosure
{
  public DialerActivity$AjcClosure5(Object[] i)
  {
    super(i);
  }
  public java.lang.Object run(Object[] args) {
      Object[] state = this.state;
      DialerActivity.onStartBody((DialerActivity)state[0], (JoinPoint)state[1]);
      return null;
  }
}

/*
 * Unpacks the state array built by DialerActivity.onCreate, casting elements 0 to 2 to activity,
 * Bundle and JoinPoint, and calls onCreateBody; args is ignored and null is returned.
 */
package com.amazon.comms.calling.dialer;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialerActivity$AjcClosure1 extends AroundClosure
{
  public DialerActivity$AjcClosure1(Object[] i)
  {
    super(i);
  }
  public java.lang.Object run(Object[] args) {
      Object[] state = this.state;
      DialerActivity.onCreateBody((DialerActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
      return null;
  }
}

/*
 * Unpacks the state array built by DialerActivity.onNewIntent, casting elements 0 to 2 to
 * activity, Intent and JoinPoint, and calls onNewIntentBody; args is ignored and null is returned.
 */
package com.amazon.comms.calling.dialer;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialerActivity$AjcClosure3 extends AroundClosure
{
  public DialerActivity$AjcClosure3(Object[] i)
  {
    super(i);
  }
  public java.lang.Object run(Object[] args) {
      Object[] state = this.state;
      DialerActivity.onNewIntentBody((DialerActivity)state[0], (Intent)state[1], (JoinPoint)state[2]);
      return null;
  }
}

/*
 * Lets the logging advice proceed into the count-and-time stage of a decline click, unpacking
 * listener, view and join point from the captured state array in that order.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class DeclineCallAjcClosure3 extends AroundClosure {
	public DeclineCallAjcClosure3(java.lang.Object[] args) {
		super(args);
	}
	@Override
	public final Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		DeclineCallClickListener.onClickAdvised((DeclineCallClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}

/*
 * Connects the logging advice on EndCallClickListener.onClick to its metrics stage. run unpacks
 * the captured listener, view and join point, calls onClickWithAspects, and returns null because
 * the click method is void.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class EndCallClickAspectClosure extends AroundClosure {

	public EndCallClickAspectClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		EndCallClickListener.onClickWithAspects((EndCallClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
		return null;
	}
}

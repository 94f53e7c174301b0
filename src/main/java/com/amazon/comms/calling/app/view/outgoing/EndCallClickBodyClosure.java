/*
 * This is the innermost step of the end-call click chain. run ignores its argument array and calls
 * onClickBody with the listener held in slot 0.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EndCallClickBodyClosure extends AroundClosure {

	public EndCallClickBodyClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		EndCallClickListener.onClickBody((EndCallClickListener)state[0]);
		return null;
	}
}

/*
 * This is the innermost step of the follow toggle click. run ignores its argument array and calls
 * onClickBody with the listener in slot 0, returning null because the click method is void.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class FollowToggleClickClosure extends AroundClosure {

	public FollowToggleClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		FollowToggleClickListener.onClickBody((FollowToggleClickListener)state[0]);
		return null;
	}
}

/*
 * Wraps the answer handler's plain body so the timing advice can proceed into it; run ignores its
 * arguments and returns null.
 */
package com.amazon.comms.calling.app.view.incoming;

import org.aspectj.runtime.internal.AroundClosure;

public final class AnswerCallAjcClosure1 extends AroundClosure {
	public AnswerCallAjcClosure1(java.lang.Object[] args) {
		super(args);
	}
	@Override
	public final Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		AnswerCallClickListener.onClickBody((AnswerCallClickListener) state[0]);
		return null;
	}
}

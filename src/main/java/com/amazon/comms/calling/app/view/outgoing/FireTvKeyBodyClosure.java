/*
 * This is the innermost step of the Fire TV key chain. run passes the listener, the unboxed key
 * code and the event to onKeyBody and boxes the result; the view in slot 1 is not used.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class FireTvKeyBodyClosure extends AroundClosure {

	public FireTvKeyBodyClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(FireTvKeyListener.onKeyBody((FireTvKeyListener)state[0], Conversions.intValue(state[2]), (KeyEvent)state[3]));
	}
}

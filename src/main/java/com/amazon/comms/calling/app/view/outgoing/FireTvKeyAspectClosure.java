/*
 * Connects the logging advice on FireTvKeyListener.onKey to its metrics stage. run unboxes the key
 * code in slot 2, calls onKeyWithAspects with the listener, view, event and join point, and boxes
 * the boolean so the aspect can return it.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class FireTvKeyAspectClosure extends AroundClosure {

	public FireTvKeyAspectClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(FireTvKeyListener.onKeyWithAspects((FireTvKeyListener)state[0], (View)state[1], Conversions.intValue(state[2]), (KeyEvent)state[3], (JoinPoint) state[4]));
	}
}

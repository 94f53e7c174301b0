/*
 * Around-closure passed to the logging advice. Its run unboxes the key code and forwards all five
 * state slots (listener, view, key code, event and join point) to onKeyAdvised, boxing its boolean
 * so the advice can return it as an Object.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnhancedProcessingActiveVideoCallView$4$AjcClosure3 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$4$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] state = this.state;
		return Conversions.booleanObject(EnhancedProcessingActiveVideoCallView$4.onKeyAdvised((EnhancedProcessingActiveVideoCallView$4) state[0], (View) state[1], Conversions.intValue(state[2]), (KeyEvent) state[3], (JoinPoint) state[4]));
	}
}

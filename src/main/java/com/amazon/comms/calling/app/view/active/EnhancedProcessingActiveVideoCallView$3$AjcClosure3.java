/*
 * Around-closure handed to the logging advice. Its run casts state slots 0 to 2 back to listener,
 * clicked view and join point, in the order onClick packed them, and forwards them to
 * onClickAdvised.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$3$AjcClosure3 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$3$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] state = this.state;
		EnhancedProcessingActiveVideoCallView$3.onClickAdvised((EnhancedProcessingActiveVideoCallView$3) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}

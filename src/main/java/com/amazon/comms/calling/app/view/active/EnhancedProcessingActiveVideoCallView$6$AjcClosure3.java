/*
 * Around-closure given to the logging advice for the video-toggle button. Its run casts state
 * slots 0 to 2 back to listener, clicked view and join point and forwards them to onClickAdvised.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$6$AjcClosure3 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$6$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] state = this.state;
		EnhancedProcessingActiveVideoCallView$6.onClickAdvised((EnhancedProcessingActiveVideoCallView$6) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}

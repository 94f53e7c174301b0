/*
 * Around-closure for the logging advice on the video-toggle focus listener. Its run unboxes the
 * focus flag from state slot 2 and calls setFocused, ignoring the view and join point in slots 1
 * and 3.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnhancedProcessingActiveVideoCallView$5$AjcClosure1 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$5$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] state = this.state;
		EnhancedProcessingActiveVideoCallView$5.setFocused((EnhancedProcessingActiveVideoCallView$5) state[0], Conversions.booleanValue(state[2]));
		return null;
	}
}

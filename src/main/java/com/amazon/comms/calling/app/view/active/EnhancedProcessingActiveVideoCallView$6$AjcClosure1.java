/*
 * Around-closure the timing advice proceeds into for the video-toggle button. Its run takes the
 * listener from state slot 0, calls toggleVideo and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$6$AjcClosure1 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$6$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		EnhancedProcessingActiveVideoCallView$6.toggleVideo((EnhancedProcessingActiveVideoCallView$6) this.state[0]);
		return null;
	}
}

/*
 * AspectJ around-closure that the timing advice proceeds into. Its run takes the follow-toggle
 * listener from state slot 0, calls toggleFollow and returns null for the void method.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$3$AjcClosure1 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$3$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		EnhancedProcessingActiveVideoCallView$3.toggleFollow((EnhancedProcessingActiveVideoCallView$3) this.state[0]);
		return null;
	}
}

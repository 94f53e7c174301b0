/*
 * Around-closure for the timing advice on the video-toggle key listener. Its run reads the
 * listener, unboxed key code and key event from state slots 0, 2 and 3, skipping the view in slot
 * 1, and boxes handleKey's result as a Boolean.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnhancedProcessingActiveVideoCallView$4$AjcClosure1 extends AroundClosure {
	public EnhancedProcessingActiveVideoCallView$4$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] state = this.state;
		return Conversions.booleanObject(EnhancedProcessingActiveVideoCallView$4.handleKey((EnhancedProcessingActiveVideoCallView$4) state[0], Conversions.intValue(state[2]), (KeyEvent) state[3]));
	}
}

/*
 * Innermost closure for the video-toggle key listener. When the timing aspect proceeds, run
 * unpacks the listener, the boxed key code and the event from state slots 0, 2 and 3, and returns
 * onKeyBody's result boxed as a Boolean.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class EnhancedProcessingOutgoingVideoCallView$5$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$5$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView$5 listener = (EnhancedProcessingOutgoingVideoCallView$5) this.state[0];
        return Conversions.booleanObject(EnhancedProcessingOutgoingVideoCallView$5.onKeyBody(listener, Conversions.intValue(this.state[2]), (KeyEvent) this.state[3]));
    }
}

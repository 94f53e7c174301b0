/*
 * Outer closure for the follow-toggle click, handed to the logging aspect. run unpacks the
 * listener, view and join point from slots 0 to 2 and calls onClickTimed, so the metrics run
 * inside the logged call.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$8$AjcClosure3 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$8$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView$8 listener = (EnhancedProcessingOutgoingVideoCallView$8) this.state[0];
        EnhancedProcessingOutgoingVideoCallView$8.onClickTimed(listener, (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

/*
 * Closure the logging aspect receives for the end-call focus listener. run unboxes hasFocus from
 * slot 2, calls onFocusChangeBody with the listener from slot 0, and returns null because the
 * handler is void.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class EnhancedProcessingOutgoingVideoCallView$3$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView$3.onFocusChangeBody((EnhancedProcessingOutgoingVideoCallView$3) this.state[0], Conversions.booleanValue(this.state[2]));
        return null;
    }
}

/*
 * Innermost closure for the end-call click. run passes the listener from state slot 0 to
 * onClickBody and returns null; it ignores the view and join point slots.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$4$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$4$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView$4.onClickBody((EnhancedProcessingOutgoingVideoCallView$4) this.state[0]);
        return null;
    }
}

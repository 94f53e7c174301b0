/*
 * Closure for setupSurfaceView's logging. run passes the view from state slot 0 to the static
 * setupSurfaceViewBody and returns null because the method is void.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$AjcClosure3 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView.setupSurfaceViewBody((EnhancedProcessingOutgoingVideoCallView) this.state[0]);
        return null;
    }
}

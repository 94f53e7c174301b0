/*
 * Closure the logging aspect receives from unbind. run calls unbindBody on the view held in state
 * slot 0 and returns null.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        ((EnhancedProcessingOutgoingVideoCallView) this.state[0]).unbindBody();
        return null;
    }
}

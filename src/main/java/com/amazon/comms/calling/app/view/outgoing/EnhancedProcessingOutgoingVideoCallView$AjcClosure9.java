/*
 * Closure for onCameraUnavailable's logging. run calls onCameraUnavailableBody with the view from
 * slot 0; the camera id in slot 1 is not used.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$AjcClosure9 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView.onCameraUnavailableBody((EnhancedProcessingOutgoingVideoCallView) this.state[0]);
        return null;
    }
}

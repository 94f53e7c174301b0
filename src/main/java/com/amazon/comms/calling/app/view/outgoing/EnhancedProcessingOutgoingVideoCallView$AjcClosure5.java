/*
 * Innermost closure for media status updates, run by the timing aspect. It passes the view, side,
 * media status and trigger from slots 0, 2, 3 and 4 to onMediaStatusUpdatedBody, skipping the call
 * and the join point.
 */
package com.amazon.comms.calling.app.view.outgoing;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$AjcClosure5 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        EnhancedProcessingOutgoingVideoCallView.onMediaStatusUpdatedBody((EnhancedProcessingOutgoingVideoCallView) state[0], (Call.Side) state[2], (MediaStatus) state[3], (MediaStateChangeTrigger) state[4]);
        return null;
    }
}

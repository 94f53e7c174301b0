/*
 * Outer closure for onMediaStatusUpdated, handed to the logging aspect. run forwards all six state
 * slots (view, call, side, media status, trigger and join point) to onMediaStatusUpdatedTimed, so
 * the timing happens inside the logged call.
 */
package com.amazon.comms.calling.app.view.outgoing;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingOutgoingVideoCallView$AjcClosure7 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        EnhancedProcessingOutgoingVideoCallView.onMediaStatusUpdatedTimed((EnhancedProcessingOutgoingVideoCallView) state[0], (Call) state[1], (Call.Side) state[2], (MediaStatus) state[3], (MediaStateChangeTrigger) state[4], (JoinPoint) state[5]);
        return null;
    }
}

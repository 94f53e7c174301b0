/*
 * Closure that runs onMediaStatusUpdated_aroundBody6 on the call view when an around aspect
 * proceeds. It unpacks the view, call, side, media status, trigger and join point from state
 * indices 0 through 5 in that order, so whoever builds the state must use the same order. It
 * always returns null.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$AjcClosure7 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$AjcClosure7(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView callView = (EnhancedProcessingActiveVideoCallView)ajc$state[0];
        Call call = (Call)ajc$state[1];
        Call.Side side = (Call.Side)ajc$state[2];
        MediaStatus mediaStatus = (MediaStatus)ajc$state[3];
        MediaStateChangeTrigger trigger = (MediaStateChangeTrigger)ajc$state[4];
        JoinPoint joinPoint = (JoinPoint)ajc$state[5];
        EnhancedProcessingActiveVideoCallView.onMediaStatusUpdated_aroundBody6(callView, call, side, mediaStatus, trigger, joinPoint);
        return null;
    }
}

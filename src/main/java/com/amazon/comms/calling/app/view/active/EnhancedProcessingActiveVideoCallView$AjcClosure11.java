/*
 * Closure that runs the call view's camera-available handler body when an around aspect proceeds.
 * The state must hold the view, the camera id string and the join point at indices 0, 1 and 2, or
 * the casts fail with ClassCastException.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$AjcClosure11 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$AjcClosure11(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView callView = (EnhancedProcessingActiveVideoCallView)ajc$state[0];
        String cameraId = (String)ajc$state[1];
        JoinPoint joinPoint = (JoinPoint)ajc$state[2];
        EnhancedProcessingActiveVideoCallView.onCameraAvailable_aroundBody10(callView, cameraId, joinPoint);
        return null;
    }
}

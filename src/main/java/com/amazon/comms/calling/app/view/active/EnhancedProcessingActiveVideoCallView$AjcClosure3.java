/*
 * Closure that runs the call view's remote-surface setup body when an around aspect proceeds. It
 * reads the view from state index 0 and the join point from index 1, and it always returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$AjcClosure3 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$AjcClosure3(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView ajc$this = (EnhancedProcessingActiveVideoCallView)ajc$state[0];
        JoinPoint joinPoint = (JoinPoint)ajc$state[1];
        EnhancedProcessingActiveVideoCallView.setupRemoteSurfaceView_aroundBody2(ajc$this, joinPoint);
        return null;
    }
}

/*
 * Closure that runs the call view's transient-panel setup body when an around aspect proceeds. It
 * takes the view from state index 0 and the join point from index 1, with no argument between them
 * because that body takes none.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView callView = (EnhancedProcessingActiveVideoCallView)ajc$state[0];
        JoinPoint joinPoint = (JoinPoint)ajc$state[1];
        EnhancedProcessingActiveVideoCallView.initializeTransientPanel_aroundBody0(callView, joinPoint);
        return null;
    }
}

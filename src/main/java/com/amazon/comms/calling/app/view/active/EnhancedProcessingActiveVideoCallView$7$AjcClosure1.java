/*
 * Closure that runs the zoom listener's click body when the logging aspect proceeds. It reads the
 * listener from state index 0 and the join point from index 2; index 1, the clicked view, is not
 * passed on.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$7$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$7$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView$7 ajc$this = (EnhancedProcessingActiveVideoCallView$7)ajc$state[0];
        JoinPoint joinPoint = (JoinPoint)ajc$state[2];
        EnhancedProcessingActiveVideoCallView$7.onClickBody(ajc$this, joinPoint);
        return null;
    }
}

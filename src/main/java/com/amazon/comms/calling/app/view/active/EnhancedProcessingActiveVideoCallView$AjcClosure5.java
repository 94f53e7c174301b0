/*
 * Closure that runs the call view's video-disabled UI update body when an around aspect proceeds.
 * The int argument sits boxed at state index 1 and is unboxed with Conversions.intValue before the
 * call, while the view and the join point sit at indices 0 and 2.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnhancedProcessingActiveVideoCallView$AjcClosure5 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$AjcClosure5(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView callView = (EnhancedProcessingActiveVideoCallView)ajc$state[0];
        int value = Conversions.intValue(ajc$state[1]);
        JoinPoint joinPoint = (JoinPoint)ajc$state[2];
        EnhancedProcessingActiveVideoCallView.updateVideoDisabledUi_aroundBody4(callView, value, joinPoint);
        return null;
    }
}

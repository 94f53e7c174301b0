/*
 * Closure that runs the overflow-menu listener's click body when the logging aspect proceeds. It
 * reads only the listener at state index 0, because that body needs neither the clicked view nor
 * the join point.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class EnhancedProcessingActiveVideoCallView$8$AjcClosure1 extends AroundClosure {
    public EnhancedProcessingActiveVideoCallView$8$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ajc$state = this.state;
        EnhancedProcessingActiveVideoCallView$8 ajc$this = (EnhancedProcessingActiveVideoCallView$8)ajc$state[0];
        EnhancedProcessingActiveVideoCallView$8.onClickBody(ajc$this);
        return null;
    }
}

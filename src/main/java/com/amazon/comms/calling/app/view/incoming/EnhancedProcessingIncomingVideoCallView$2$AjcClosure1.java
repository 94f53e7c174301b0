/*
 * Lets the timing advice run the accept click's core actions by proceeding through this closure,
 * which keeps the listener in its captured state.
 */
package com.amazon.comms.calling.app.view.incoming;

import org.aspectj.runtime.internal.AroundClosure;

public final class EnhancedProcessingIncomingVideoCallView$2$AjcClosure1 extends AroundClosure
{

    public EnhancedProcessingIncomingVideoCallView$2$AjcClosure1(Object[] closureState)
    {
        super(closureState);
    }

    public final Object run(Object[] args)
    {
        EnhancedProcessingIncomingVideoCallView$2.onClick_aroundBody0((EnhancedProcessingIncomingVideoCallView$2)state[0]);
        return null;
    }
}

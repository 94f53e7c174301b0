/*
 * Closure the timing aspect runs for an end-call click. Running it calls the click body with the
 * listener held in state slot 0, and returns null because the click produces no value.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EndCallClickListenerBodyClosure extends AroundClosure
{
    public EndCallClickListenerBodyClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] temp)
    {
        Object[] state = this.state;
        OutgoingCallViewEndCallClickListener.onClickBody((OutgoingCallViewEndCallClickListener)state[0]);
        return null;
    }
}

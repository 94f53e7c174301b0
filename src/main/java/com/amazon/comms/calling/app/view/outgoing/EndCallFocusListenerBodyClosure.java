/*
 * Closure the logging aspect runs for a focus change. It unboxes hasFocus from state slot 2 and
 * applies it through the listener in slot 0.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class EndCallFocusListenerBodyClosure extends AroundClosure
{
    public EndCallFocusListenerBodyClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] temp)
    {
        Object[] state = this.state;
        EndCallFocusListener.onFocusChangeBody((EndCallFocusListener)state[0], ((Boolean)state[2]).booleanValue());
        return null;
    }
}

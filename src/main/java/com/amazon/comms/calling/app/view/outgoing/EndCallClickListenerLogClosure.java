/*
 * Closure the logging aspect runs for an end-call click. Running it moves on to the metrics step
 * with the listener, clicked view and join point from state slots 0, 1 and 2, which is the order
 * onClick stores them in; the run argument is not read.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class EndCallClickListenerLogClosure extends AroundClosure
{
    public EndCallClickListenerLogClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] temp)
    {
        Object[] state = this.state;
        OutgoingCallViewEndCallClickListener.onClickAround((OutgoingCallViewEndCallClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

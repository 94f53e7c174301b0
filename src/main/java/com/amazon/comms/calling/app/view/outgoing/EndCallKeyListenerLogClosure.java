/*
 * Closure the logging aspect runs for a key event. It unpacks the listener, view, keyCode and
 * event from slots 0 to 3 and the join point from slot 4, runs the metrics step, and returns its
 * boolean boxed for the aspect.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class EndCallKeyListenerLogClosure extends AroundClosure
{
    public EndCallKeyListenerLogClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] temp)
    {
        Object[] state = this.state;
        return Conversions.booleanObject(EndCallKeyListener.onKeyAround((EndCallKeyListener)state[0], (View)state[1], ((Integer)state[2]).intValue(),
                (KeyEvent)state[3], (JoinPoint)state[4]));
    }
}

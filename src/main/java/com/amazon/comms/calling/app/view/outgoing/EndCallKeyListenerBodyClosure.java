/*
 * Closure the timing aspect runs for a key event. It unboxes keyCode from slot 2, takes the event
 * from slot 3, runs the key body on the slot 0 listener and returns the result boxed.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class EndCallKeyListenerBodyClosure extends AroundClosure
{
    public EndCallKeyListenerBodyClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] temp)
    {
        Object[] state = this.state;
        return Conversions.booleanObject(EndCallKeyListener.onKeyBody((EndCallKeyListener)state[0], ((Integer)state[2]).intValue(), (KeyEvent)state[3]));
    }
}

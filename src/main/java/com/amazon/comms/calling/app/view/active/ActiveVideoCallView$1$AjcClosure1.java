/*
 * Runs the key handling itself for the video toggle listener when the timing aspect proceeds. It
 * reads the listener, key code and key event from state slots 0, 2 and 3, and boxes the boolean
 * result.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$1$AjcClosure1 extends AroundClosure {
    public ActiveVideoCallView$1$AjcClosure1(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        // Actual method body call
        return Conversions.booleanObject(ActiveVideoCallView$1.handleKeyPress((ActiveVideoCallView$1)state[0], Conversions.intValue(state[2]), (KeyEvent)state[3]));
    }
}

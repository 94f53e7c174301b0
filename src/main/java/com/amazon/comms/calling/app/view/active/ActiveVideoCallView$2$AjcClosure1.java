/*
 * Runs the focus handling for the video toggle control when the logging aspect proceeds. It reads
 * the listener from slot 0 and the boxed focus flag from slot 2, and returns null.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$2$AjcClosure1 extends AroundClosure {
    public ActiveVideoCallView$2$AjcClosure1(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        // Actual method body call
        ActiveVideoCallView$2.applyFocusChange((ActiveVideoCallView$2)state[0], Conversions.booleanValue(state[2]));
        return null;
    }
}

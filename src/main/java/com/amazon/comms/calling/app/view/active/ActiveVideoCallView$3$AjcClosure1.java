/*
 * Runs the video toggle itself when the timing aspect proceeds. Only the listener in state slot 0
 * is read, and null is returned.
 */
package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$3$AjcClosure1 extends AroundClosure {
    public ActiveVideoCallView$3$AjcClosure1(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        // Actual method body call
        ActiveVideoCallView$3.applyVideoToggle((ActiveVideoCallView$3)state[0]);
        return null;
    }
}

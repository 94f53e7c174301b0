package com.amazon.comms.calling.app.view.active;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the camera switch itself. Only the listener in slot 0 of the state is read.
 */
public class ActiveVideoCallView$4$AjcClosure1 extends AroundClosure {
    public ActiveVideoCallView$4$AjcClosure1(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        // Actual method body call
        ActiveVideoCallView$4.onClick_aroundBody0$73c2459b((ActiveVideoCallView$4)state[0]);
        return null;
    }
}

package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Passes listener, view and join point from the state to onClick_aroundBody2, in that slot order.
 */
public class ActiveVideoCallView$4$AjcClosure3 extends AroundClosure {
    public ActiveVideoCallView$4$AjcClosure3(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        ActiveVideoCallView$4.onClick_aroundBody2((ActiveVideoCallView$4)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

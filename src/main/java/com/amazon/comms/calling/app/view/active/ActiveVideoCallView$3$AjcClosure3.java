/*
 * Links the logging aspect to the metrics step of the click listener. It passes listener, view and
 * join point from state slots 0 to 2 to onClickAspected.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveVideoCallView$3$AjcClosure3 extends AroundClosure {
    public ActiveVideoCallView$3$AjcClosure3(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        ActiveVideoCallView$3.onClickAspected((ActiveVideoCallView$3)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

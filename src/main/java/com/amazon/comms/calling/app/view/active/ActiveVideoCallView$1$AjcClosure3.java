/*
 * Links the logging aspect to the metrics step of the key listener. run unpacks listener, view,
 * key code, key event and join point from state slots 0 to 4, calls onKeyAspected and boxes its
 * boolean.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveVideoCallView$1$AjcClosure3 extends AroundClosure {
    public ActiveVideoCallView$1$AjcClosure3(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = (Object[])this.state;
        return Conversions.booleanObject(ActiveVideoCallView$1.onKeyAspected((ActiveVideoCallView$1)state[0], (View)state[1], Conversions.intValue(state[2]), (KeyEvent)state[3], (JoinPoint)state[4]));
    }
}

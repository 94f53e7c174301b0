package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class DeclineFocusLoggedClosure extends AroundClosure { public DeclineFocusLoggedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        DeclineFocusListener.handleFocusChangeWithMetrics((DeclineFocusListener) state[0], (View) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}

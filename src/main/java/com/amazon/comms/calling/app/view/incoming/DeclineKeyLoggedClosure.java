package com.amazon.comms.calling.app.view.incoming;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class DeclineKeyLoggedClosure extends AroundClosure { public DeclineKeyLoggedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(DeclineKeyListener.handleKeyWithMetrics((DeclineKeyListener) state[0], (View) state[1], Conversions.intValue(state[2]), (KeyEvent) state[3], (JoinPoint) state[4]));
    }
}

package com.amazon.comms.calling.app.view.incoming;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class DeclineClickLoggedClosure extends AroundClosure { public DeclineClickLoggedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        DeclineClickListener.handleClickWithMetrics((DeclineClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

package com.amazon.comms.calling.app.view.incoming;

import org.aspectj.runtime.internal.AroundClosure;

public final class DeclineClickTimedClosure extends AroundClosure { public DeclineClickTimedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        DeclineClickListener listener = (DeclineClickListener) state[0];
        DeclineClickListener.performClick(listener);
        return null;
    }
}

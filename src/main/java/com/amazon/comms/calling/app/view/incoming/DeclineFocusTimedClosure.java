package com.amazon.comms.calling.app.view.incoming;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class DeclineFocusTimedClosure extends AroundClosure { public DeclineFocusTimedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        DeclineFocusListener.performFocusChange((DeclineFocusListener) state[0], Conversions.booleanValue(state[2]));
        return null;
    }
}

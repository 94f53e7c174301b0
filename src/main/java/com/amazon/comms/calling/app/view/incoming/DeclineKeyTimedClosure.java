package com.amazon.comms.calling.app.view.incoming;

import android.view.KeyEvent;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class DeclineKeyTimedClosure extends AroundClosure { public DeclineKeyTimedClosure(Object[] args) { super(args); }
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(DeclineKeyListener.performKey((DeclineKeyListener) state[0], Conversions.intValue(state[2]), (KeyEvent) state[3]));
    }
}

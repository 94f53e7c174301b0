/*
 * Lets the logging aspect proceed into onDtmfTonesSent: run unboxes the two duration arguments
 * held at state indexes 3 and 4, then calls the empty static body.
 */
package com.amazon.comms.calling.app.pipontouchlistener;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class OnDtmfTonesSentClosure extends AroundClosure {
    public OnDtmfTonesSentClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = state;

        Conversions.intValue(closureState[3]);
        Conversions.intValue(closureState[4]);
        RoundPipOnTouchListener.onDtmfTonesSentBody();
        return null;
    }
}

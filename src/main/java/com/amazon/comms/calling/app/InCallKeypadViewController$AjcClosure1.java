/*
 * Closure run for onDtmfTonesSent: run unpacks the controller and tone string from its state array
 * and calls performOnDtmfTonesSent.
 */
package com.amazon.comms.calling.app;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class InCallKeypadViewController$AjcClosure1 extends AroundClosure {

    public InCallKeypadViewController$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes follow the closureState array built in onDtmfTonesSent: index 0 is the
        // controller and index 2 the tones.
        InCallKeypadViewController this_ = (InCallKeypadViewController) state[0];
        String dtmfTones = (String) state[2];
        Conversions.intValue(state[3]);
        Conversions.intValue(state[4]);
        InCallKeypadViewController.performOnDtmfTonesSent(this_, dtmfTones);
        return null;
    }
}

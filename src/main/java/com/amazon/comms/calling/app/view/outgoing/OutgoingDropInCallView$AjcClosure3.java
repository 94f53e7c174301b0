/*
 * Around-closure for onFirstFrameRendered: run ignores the captured state and calls the empty
 * static body, so proceeding through it executes nothing.
 */
package com.amazon.comms.calling.app.view.outgoing;

import org.aspectj.runtime.internal.AroundClosure;

public final class OutgoingDropInCallView$AjcClosure3 extends AroundClosure {

    public OutgoingDropInCallView$AjcClosure3(Object[] args) {
        super(args);

    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        OutgoingDropInCallView.onFirstFrameRendered_aroundBody2$6d8203d0();
        return null;
    }
}

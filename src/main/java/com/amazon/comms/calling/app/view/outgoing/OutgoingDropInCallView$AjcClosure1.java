/*
 * Wraps the body of OutgoingDropInCallView.bind as an AspectJ around-closure: run unpacks the view
 * and service from the captured state array, calls that body and returns null.
 */
package com.amazon.comms.calling.app.view.outgoing;

import com.amazon.comms.calling.service.DeviceCallingService;

import org.aspectj.runtime.internal.AroundClosure;

public final class OutgoingDropInCallView$AjcClosure1 extends AroundClosure {

    public OutgoingDropInCallView$AjcClosure1(Object[] args) {
        super(args);

    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        OutgoingDropInCallView.bind_aroundBody0$707abe80((OutgoingDropInCallView) state[0], (DeviceCallingService) state[1]);
        return null;
    }
}

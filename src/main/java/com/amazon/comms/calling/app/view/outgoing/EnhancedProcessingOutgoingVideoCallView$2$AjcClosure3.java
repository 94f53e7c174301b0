/*
 * Outer closure for the end-call key listener, which onKey hands to the logging aspect. Its run
 * unpacks all five slots (listener, view, boxed key code, event and join point) and calls
 * onKeyTimed, so counting and timing happen inside the logged call.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.view.KeyEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class EnhancedProcessingOutgoingVideoCallView$2$AjcClosure3 extends AroundClosure {
    public EnhancedProcessingOutgoingVideoCallView$2$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        EnhancedProcessingOutgoingVideoCallView$2 listener = (EnhancedProcessingOutgoingVideoCallView$2) this.state[0];
        return Conversions.booleanObject(EnhancedProcessingOutgoingVideoCallView$2.onKeyTimed(listener, (View) this.state[1], Conversions.intValue(this.state[2]), (KeyEvent) this.state[3], (JoinPoint) this.state[4]));
    }
}

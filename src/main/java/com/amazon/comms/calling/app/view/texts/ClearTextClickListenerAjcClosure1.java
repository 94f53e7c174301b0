/*
 * Carries the listener, view and join point as closure state so the logging aspect can run the
 * clear-text body.
 */
package com.amazon.comms.calling.app.view.texts;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClearTextClickListenerAjcClosure1 extends AroundClosure {
    public ClearTextClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        // Ignores args and takes the listener from state[0].
        ClearTextClickListener.clearTextBody((ClearTextClickListener) state[0]);
        return null;
    }
}

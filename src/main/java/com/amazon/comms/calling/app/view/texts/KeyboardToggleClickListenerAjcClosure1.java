/*
 * Holds the toggle listener, view and join point as state so the logging aspect can run the toggle
 * body.
 */
package com.amazon.comms.calling.app.view.texts;

import org.aspectj.runtime.internal.AroundClosure;

public final class KeyboardToggleClickListenerAjcClosure1 extends AroundClosure {
    public KeyboardToggleClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        // state[0] is the listener that onClick placed first; args are not used.
        KeyboardToggleClickListener.toggleKeyboardBody((KeyboardToggleClickListener) state[0]);
        return null;
    }
}

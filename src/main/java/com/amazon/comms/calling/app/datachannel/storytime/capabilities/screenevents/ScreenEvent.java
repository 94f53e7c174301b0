/*
 * Pairs a touch pointer's coordinates with an action string, both set once by the private
 * constructor; the nested Builder exposes the same two values as public fields.
 */
package com.amazon.comms.calling.app.datachannel.storytime.capabilities.screenevents;

import android.view.MotionEvent;

public final class ScreenEvent {

    private MotionEvent.PointerCoords pointerCoords;

    private String action;

    public static final class Builder {

        public String action;

        public MotionEvent.PointerCoords pointerCoords;
    }

    private ScreenEvent(MotionEvent.PointerCoords pointerCoords, String action) {
        this.pointerCoords = pointerCoords;
        this.action = action;
    }
}

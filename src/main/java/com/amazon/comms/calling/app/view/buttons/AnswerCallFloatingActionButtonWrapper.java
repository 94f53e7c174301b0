/*
 * Sets up the answer-call button's background colors. The pressed color is fixed, while the
 * default and focused colors swap according to the device facade's isFireTvDevice flag, and all
 * three go to the base class's initializeBackground.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.support.annotation.ColorRes;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

public final class AnswerCallFloatingActionButtonWrapper extends FloatingActionButtonWrapper {

    public AnswerCallFloatingActionButtonWrapper(LinearLayout floatingActionButtonWrapper) {
        super(floatingActionButtonWrapper);

        CallingSingleton.getInstance();
        boolean isFireTv = CallingSingleton.getDeviceFacade().isFireTvDevice();
        @ColorRes int pressedColorResId = R.color.answer_call_background_pressed;
        // With the flag true, the button rests in colorButtonCommsNormal and shows
        // answer_call_background only when focused; with it false, the two are reversed.
        @ColorRes int defaultColorResId = isFireTv ? R.color.colorButtonCommsNormal : R.color.answer_call_background;
        @ColorRes int focusedColorResId = isFireTv ? R.color.answer_call_background : R.color.colorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId, focusedColorResId);
    }

}

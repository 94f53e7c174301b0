package com.amazon.comms.calling.app.view.buttons;

import android.support.annotation.ColorRes;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

/**
 * A wrapper around the FAB that is in charge of setting the background for this particular
 * FAB (this class has different custom states than other buttons like select button and toggle
 * button states).
 */
public final class EndCallFloatingActionButtonWrapper extends FloatingActionButtonWrapper {
    public EndCallFloatingActionButtonWrapper(LinearLayout floatingActionButtonWrapper) {
        super(floatingActionButtonWrapper);

        // The returned instance is not used; the call runs before the static getDeviceFacade
        // lookup.
        CallingSingleton.getInstance();
        boolean isFireTv = CallingSingleton.getDeviceFacade().isFireTvDevice();
        // Depending on what device you're running on, the colors differ.
        @ColorRes int pressedColorResId = R.color.end_call_background_pressed;
        // On Fire TV the default and focused colors swap, so the end call color shows only while
        // the button has focus.
        @ColorRes int defaultColorResId = isFireTv ? R.color.starkColorButtonCommsDefault :  R.color.end_call_background;
        @ColorRes int focusedColorResId = isFireTv ? R.color.end_call_background : R.color.colorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId,focusedColorResId);
    }

    /**
     * This function does not have a listener. This handles the background color for this button
     * on hover
     * @param isFocused identifies if the button in focus.
     */
    @Override
    public void setButtonFocused(boolean isFocused) {
        // Only alpha changes here and the icon tint is left as it was; a disabled button keeps its
        // dimmed look.
        super.setButtonFocused(isFocused);
        if(isEnabled) {
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            if(isFocused) {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            } else {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
            }
        }
    }
}

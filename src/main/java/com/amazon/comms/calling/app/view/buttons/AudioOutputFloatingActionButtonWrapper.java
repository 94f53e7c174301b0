package com.amazon.comms.calling.app.view.buttons;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.widget.LinearLayout;

import com.amazon.comms.R;

/**
 * A wrapper around the FAB that is in charge of setting the background for this particular
 * FAB (this class has different custom states than other buttons like select button and toggle
 * button states).
 */
public final class AudioOutputFloatingActionButtonWrapper extends FloatingActionButtonWrapper {

    public AudioOutputFloatingActionButtonWrapper(LinearLayout floatingActionButtonWrapper) {
        super(floatingActionButtonWrapper);

        @ColorRes int pressedColorResId = R.color.starkColorButtonCommsActivated;
        @ColorRes int defaultColorResId = R.color.starkColorButtonCommsDefault;
        @ColorRes int focusedColorResId = R.color.starkColorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId, focusedColorResId);
    }


    /**
     * Runs after the base class, so these alpha and tint values win. Enabled and focused gets an
     * opaque background and a black icon; enabled and unfocused gets the lighter background alpha
     * and a white icon; disabled dims both layers to the disabled opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            if (floatingActionButtonWrapper.hasFocus()) {

                // The focused color is passed as both default and focused so the focused look
                // holds while focus stays.
                setButtonTint(colorFocused, colorPressed, colorFocused);
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(Color.BLACK);
            } else {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(Color.WHITE);
            }

        } else {
            setButtonTint(colorDefault, colorPressed, colorFocused);
            floatingActionButton.getDrawable().setTint(Color.WHITE);
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
            floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
        }
    }

    /**
     * This function does not have a listener. This handles the background color for this button
     * on hover
     * @param isFocused identifies if the button in focus.
     */
    @Override
    public void setButtonFocused(boolean isFocused) {
        // The base call comes first so these values override it; a disabled button keeps the
        // dimmed look setEnabled(false) gave it.
        super.setButtonFocused(isFocused);

        if (isEnabled) {
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            if (isFocused) {
                // Make background not see through
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(Color.BLACK);

            } else {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                floatingActionButton.getDrawable().setTint(Color.WHITE);

            }
        }

    }

}

/*
 * Gives the camera-toggle button dark background colors. On enable or disable, it swaps the
 * background tint and icon tint before the base class's setEnabled is called.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.support.annotation.ColorRes;
import android.support.v7.content.res.AppCompatResources;
import android.widget.LinearLayout;

import com.amazon.comms.R;

public final class CameraToggleFloatingActionButtonWrapper extends FloatingActionButtonWrapper {

    public CameraToggleFloatingActionButtonWrapper(LinearLayout floatingActionButtonWrapper) {
        super(floatingActionButtonWrapper);
        @ColorRes int pressedColorResId = R.color.action_button_dark_background_pressed;
        @ColorRes int defaultColorResId = R.color.action_button_dark_background;
        @ColorRes int focusedColorResId = R.color.colorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId, focusedColorResId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setEnabled(boolean isEnabled) {
        // Disabled uses a dedicated color state list for the background and a translucent white
        // icon. Enabled restores the colorDefault, colorPressed and colorFocused values held by
        // the base class, with a plain white icon.
        if (!isEnabled) {
            floatingActionButton.setBackgroundTintList(AppCompatResources.getColorStateList(floatingActionButton.getContext(), R.color.camera_selector_button_background_disabled));
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white_disable_alpha));
        } else {
            setButtonTint(colorDefault, colorPressed, colorFocused);
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white));
        }
        // The base call comes after the tints are chosen here, so anything it applies for the new
        // state runs last.
        super.setEnabled(isEnabled);
    }
}

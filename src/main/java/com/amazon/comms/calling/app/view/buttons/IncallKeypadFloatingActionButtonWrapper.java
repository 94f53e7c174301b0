/*
 * Keypad button whose three colors depend on whether the device is a Fire TV. On focus changes,
 * and on enable changes on Fire TV, it sets icon tint, icon alpha and background alpha by hand on
 * top of the base class's tint list, reading the alphas from integer resources.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

public final class IncallKeypadFloatingActionButtonWrapper extends FloatingActionButtonWrapper
{
    public IncallKeypadFloatingActionButtonWrapper(LinearLayout inCallKeypadButtonWrapper) {
        super(inCallKeypadButtonWrapper);

        // Checked once here; setEnabled asks again on each call.
        boolean isFireTv = CallingSingleton.getInstance().getDeviceFacade().isFireTvDevice();
        super.initializeBackground(
                isFireTv ? R.color.starkColorButtonCommsActivated:R.color.invoke_keypad_button_dark_background_pressed,
                isFireTv ? R.color.starkColorButtonCommsDefault:R.color.invoke_keypad_button_dark_background,
                isFireTv ? R.color.starkColorButtonCommsNormal:R.color.colorButtonCommsNormal);
    }

    @Override
    public final void setButtonFocused(boolean focused)
    {
        super.setButtonFocused(focused);

        // Applies only while enabled, so a disabled button keeps its disabled alphas; focused gets
        // full background alpha and a black icon, unfocused the lower background alpha and a white
        // icon.
        if (isEnabled)
        {
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            if(focused) {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(Color.BLACK);
            }
            else {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                floatingActionButton.getDrawable().setTint(Color.WHITE);
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        // Super runs first so isEnabled and the text alpha are updated before the Fire TV styling.
        super.setEnabled(enabled);

        if(CallingSingleton.getInstance().getDeviceFacade().isFireTvDevice())
        {
            if(enabled)
            {
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                // hasFocus on the wrapper is true if it or any child holds focus; the focused
                // color then fills the default slot as well.
                if(floatingActionButtonWrapper.hasFocus()) {
                    setButtonTint(colorFocused, colorPressed, colorFocused);
                    floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                    floatingActionButton.getDrawable().setTint(Color.BLACK);
                }
                else {
                    floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                    floatingActionButton.getDrawable().setTint(Color.WHITE);
                }
            }
            else
            {
                // Restores the stored default tint, replacing the focused default that the enabled
                // branch may have set.
                setButtonTint(colorDefault, colorPressed, colorFocused);
                floatingActionButton.getDrawable().setTint(Color.WHITE);
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
            }
        }
    }
}

/*
 * Drives the microphone toggle: setMicrophone picks one of four animated icons by button size and
 * mic state, sets the label and description, and applies a light or dark tint set. setEnabled and
 * setButtonFocused then adjust tint and alpha. Whether the device is a Fire TV, read once in the
 * constructor, switches every color choice to a separate palette and sends setEnabled down a
 * different path. On Fire TV the light and dark sets use the same background colors, so only the
 * icon tint shows whether the mic is on.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.content.res.AppCompatResources;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

/**
 * Wrapper class to wrap floatingActionButton and the button's description
 */
public final class MicToggleFloatingActionButtonWrapper extends FloatingActionButtonWrapper
{
    /**
     * Fixed at construction; true selects the 48dp icons over the 60dp ones.
     */
    private boolean isButtonSizeSmall;

    /**
     * Field initializers run after super returns, so this holds false during the base constructor
     * until the constructor body sets it.
     */
    private boolean isFireTv = false;

    /**
     * Wrapper class to wrap floatingActionButton and the button's description
     */
    public MicToggleFloatingActionButtonWrapper(LinearLayout micButtonWrapper)
    {
        // A screen size of 3 selects the small button.
        this(micButtonWrapper, CallingSingleton.getInstance().getScreenSize() == 3);
    }

    /**
     * Wrapper class to wrap floatingActionButton and the button's description
     */
    @VisibleForTesting
    private MicToggleFloatingActionButtonWrapper(LinearLayout micButtonWrapper, boolean isButtonSizeSmall)
    {
        super(micButtonWrapper);

        isFireTv = CallingSingleton.getInstance().getDeviceFacade().isFireTvDevice();
        // The initial tint matches the mic-off set that setMicrophone applies.
        super.initializeBackground(
                isFireTv ? R.color.starkColorButtonCommsActivated:R.color.action_button_background_pressed,
                isFireTv ? R.color.starkColorButtonCommsDefault:R.color.action_button_background,
                isFireTv ? R.color.starkColorButtonCommsNormal:R.color.colorButtonCommsNormal);

        this.isButtonSizeSmall = isButtonSizeSmall;
    }

    /**
     * Method to modify view based on the current app state and button clicks
     *
     * @param isMicOn boolean value indicating whether mic is currently enabled
     */
    public final void setMicrophone(boolean isMicOn)
    {
        int newButtonContentDescription;
        int newButtonText;

        // Mic on shows the mute label, naming the action a press would take.
        if (isMicOn)
        {
            newButtonContentDescription = R.string.mute_button;
            newButtonText = R.string.mute;
        }
        else
        {
            newButtonContentDescription = R.string.unmute_button;
            newButtonText = R.string.unmute;
        }
        // Example: a small button with the mic on gets the 48dp on-to-off animation; a large one
        // with the mic off gets the 60dp off-to-on one.
        int micIcon = isButtonSizeSmall ?
                isMicOn ?
                        R.drawable.f_ic_anim_microphone_on_off_48dp :
                        R.drawable.f_ic_anim_microphone_off_on_48dp :
                isMicOn ?
                        R.drawable.f_ic_anim_microphone_on_off_60dp :
                        R.drawable.f_ic_anim_microphone_off_on_60dp;
        AnimationDrawable animationDrawable = (AnimationDrawable) floatingActionButtonWrapper.getResources().getDrawable(micIcon, null);
        floatingActionButton.setImageDrawable(animationDrawable);
        animationDrawable.start();

        setButtonText(newButtonText);
        floatingActionButton.setContentDescription(floatingActionButtonWrapper.getResources().getString(newButtonContentDescription));

        //set drawable (icon) tint
        if (!isMicOn)
        {
            //when mic button is toggled off
            setButtonTint(
                    isFireTv ? R.color.starkColorButtonCommsDefault:R.color.action_button_background,
                    isFireTv ? R.color.starkColorButtonCommsActivated:R.color.action_button_background_pressed,
                    isFireTv ? R.color.starkColorButtonCommsNormal:R.color.colorButtonCommsNormal);

            // Tints the drawable just set, so this must come after setImageDrawable.
            this.floatingActionButton.getDrawable().setTint(
                    getButtonColor(R.color.video_toggle_light_background_icon_tint));
        }
        else
        {
            //when mic button is toggled on
            setButtonTint(
                    isFireTv ? R.color.starkColorButtonCommsDefault:R.color.action_button_dark_background,
                    isFireTv ? R.color.starkColorButtonCommsActivated:R.color.action_button_dark_background_pressed,
                    isFireTv ? R.color.starkColorButtonCommsNormal:R.color.colorButtonCommsNormal);

            this.floatingActionButton.getDrawable().setTint(
                    getButtonColor(R.color.white));
        }
    }

    public final void setButtonText(int text)
    {
        // Takes a string resource id, not text.
        this.buttonDescription.setText(text);
    }

    @Override
    public final void setEnabled(boolean enabled)
    {

        // On Fire TV, super runs first and alpha and tint are then set by hand. On other devices,
        // the disabled tint list is applied before super, and enabling leaves the colors alone for
        // a later setMicrophone call to rewrite.
        if(isFireTv)
        {
            super.setEnabled(enabled);
            if(enabled)
            {
                this.floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                // hasFocus is true if the wrapper or any child holds focus; the focused color then
                // fills the default slot as well.
                if(floatingActionButtonWrapper.hasFocus()) {
                    setButtonTint(colorFocused, colorPressed, colorFocused);
                    this.floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                    this.floatingActionButton.getDrawable().setTint(Color.BLACK);
                }
                else {
                    this.floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                    this.floatingActionButton.getDrawable().setTint(Color.WHITE);
                }
            }
            else
            {
                // Restores the stored default tint, replacing the focused default that the enabled
                // branch may have set.
                setButtonTint(colorDefault, colorPressed, colorFocused);
                this.floatingActionButton.getDrawable().setTint(Color.WHITE);
                this.floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
                this.floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
            }
        }
        else
        {
            if(!enabled)
            {
                this.floatingActionButton.setBackgroundTintList(
                        AppCompatResources.getColorStateList(
                                this.floatingActionButton.getContext(),
                                R.color.video_button_background_disabled));
                this.floatingActionButton.getDrawable().setTint(
                        getButtonColor(R.color.white_disable_alpha));
            }
            super.setEnabled(enabled);
        }
    }

    @Override
    public final void setButtonFocused(boolean focused)
    {
        super.setButtonFocused(focused);

        // Runs on every device, not only Fire TV, and only while enabled; focused gets full
        // background alpha and a black icon, unfocused the lower background alpha and a white
        // icon.
        if (isEnabled)
        {
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            if(focused)
            {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(Color.BLACK);
            }
            else
            {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                floatingActionButton.getDrawable().setTint(Color.WHITE);
            }
        }
    }
}

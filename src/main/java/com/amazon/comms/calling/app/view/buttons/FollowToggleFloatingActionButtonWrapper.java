/*
 * Drives the follow toggle: setFollow swaps the animated icon, label, content description and tint
 * set to match the follow state, and setEnabled lays a disabled look over the button before
 * handing off to the base class. The label and description name the action a press would take, so
 * follow on shows the turn-off text.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.widget.LinearLayout;

import com.amazon.comms.R;

/**
 * Wrapper class to wrap floatingActionButton and the button's description
 */
public final class FollowToggleFloatingActionButtonWrapper extends FloatingActionButtonWrapper
{

    public FollowToggleFloatingActionButtonWrapper(LinearLayout followButtonWrapper)
    {
        super(followButtonWrapper);

        // Starts with the light background set, the same colors setFollow uses when follow is off
        // and the button is enabled.
        super.initializeBackground(
                R.color.action_button_background_pressed,
                R.color.action_button_background,
                R.color.colorButtonCommsNormal);
    }

    /**
     * Method to modify view based on the current app state and button clicks
     *
     * @param isFollowOn boolean value indicating whether follow is currently enabled
     */
    public final void setFollow(boolean isFollowOn, boolean isEnabled)
    {
        int newButtonContentDescription;
        int newButtonText;

        if (isFollowOn)
        {
            newButtonContentDescription = R.string.follow_off_content_description;
            newButtonText = R.string.follow_off;
        }
        else
        {
            // The isEnabled parameter shadows the field and only picks the description here and
            // the tint set below; it does not change the enabled state.
            newButtonContentDescription = isEnabled ?
                    R.string.follow_on_content_description :
                    R.string.follow_on_disabled_content_description ;
            newButtonText = R.string.follow_on;
        }

        // Follow on plays the on-to-off animation; a new drawable is loaded and started on every
        // call.
        int followIcon = isFollowOn ?
                R.drawable.f_ic_anim_follow_on_off_60dp :
                R.drawable.f_ic_anim_follow_off_on_60dp;
        AnimationDrawable animationDrawable = (AnimationDrawable) floatingActionButtonWrapper.getResources().getDrawable(followIcon, null);
        floatingActionButton.setImageDrawable(animationDrawable);
        animationDrawable.start();

        buttonDescription.setText(newButtonText);
        floatingActionButton.setContentDescription(floatingActionButtonWrapper.getResources().getString(newButtonContentDescription));

        //set drawable (icon) tint
        if (isEnabled && !isFollowOn)
        {
            //when follow is off and the button is enabled
            setButtonTint(
                    R.color.action_button_background,
                    R.color.action_button_background_pressed,
                    R.color.colorButtonCommsNormal);

            // Tints the drawable just set, so this must come after setImageDrawable.
            floatingActionButton.getDrawable().setTint(
                    getButtonColor(R.color.follow_toggle_light_background_icon_tint));
        }
        else
        {
            //when follow is on or the button is disabled
            setButtonTint(
                    R.color.action_button_dark_background,
                    R.color.action_button_dark_background_pressed,
                    R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(
                    getButtonColor(R.color.white));
        }
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        // Disabling applies the disabled tint list and a dimmed icon before super; enabling leaves
        // the colors alone, and a later setFollow call rewrites them.
        if (!enabled)
        {
            floatingActionButton.setBackgroundTintList(
                    AppCompatResources.getColorStateList(
                            floatingActionButton.getContext(),
                            R.color.follow_button_background_disabled));
            floatingActionButton.getDrawable().setTint(
                    getButtonColor(R.color.white_disable_alpha));
        }

        super.setEnabled(enabled);
    }
}

package com.amazon.comms.calling.app.view.buttons;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.content.res.AppCompatResources;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

/**
 * Class represents a video toggle button on calling activity screen.
 * It will specifically handle the following cases
 * 1. Video on button is disabled
 * 2. Video on button is active and enabled
 * 3. Video off button is disabled,
 * 4. Video off button is active and enabled
 */
public final class VideoToggleFloatingActionButtonWrapper
        extends FloatingActionButtonWrapper {
    /**
     * On Fire TV, remembers the last state the icon was set for, so the icon is only rebuilt when
     * the state actually changes.
     */
    private boolean isFireTv = false;
    /**
     * Starts as true, so on Fire TV a first setVideo(true, ...) leaves the icon as it is; only a
     * call with false replaces it.
     */
    private boolean currentVideoEnabledState = true;
    private boolean isButtonSizeSmall;
    private boolean isVideoOn = false;

    /**
     * Create ImageButton wrapper helper object.
     *
     * @param activeView active view to draw.
     */
    public VideoToggleFloatingActionButtonWrapper(LinearLayout activeView) {
        // A normal screen size selects the small (48dp) icon set; any other size selects the 60dp
        // set.
        this(activeView, CallingSingleton.getInstance().isNormalScreenSize());
    }

    @VisibleForTesting
    private VideoToggleFloatingActionButtonWrapper(LinearLayout activeView, boolean isButtonSizeSmall) {
        super(activeView);
        isFireTv = CallingSingleton.getInstance().getDeviceFacade().isFireTvDevice();
        // Fire TV devices use their own palette for the pressed, default and normal backgrounds;
        // other devices use the standard action button colours.
        super.initializeBackground(isFireTv ? R.color.starkColorButtonCommsActivated : R.color.action_button_background_pressed,
            isFireTv ? R.color.starkColorButtonCommsDefault : R.color.action_button_background,
            isFireTv ? R.color.starkColorButtonCommsNormal : R.color.colorButtonCommsNormal);
        this.isButtonSizeSmall = isButtonSizeSmall;
    }

    /**
     * Set the video icon, descriptions and tint based on the video and enabled state.
     *
     * @param isVideoEnabled video status, true means on , false means off.
     * @param isEnabled if button is enabled or not.
     */
    public final void setVideo(final boolean isVideoEnabled, final boolean isEnabled) {
        isVideoOn = isVideoEnabled;
        // Descriptions name the action a tap will perform, so video that is on is described as
        // "video off".
        int iconEnabledDescriptionRes;
        int buttonDescriptionRes;
        
        if (isVideoEnabled) {
            iconEnabledDescriptionRes = R.string.video_off_content_description;
            buttonDescriptionRes = R.string.video_off;
        } else {
            boolean isExternalCameraSupported =
                    CallingSingleton.getInstance().getDeviceFacade().isExternalCameraSupported();
            boolean isExternalCameraConnected =
                    CallingSingleton.getInstance().getDeviceFacade().isExternalCameraPresent();

            // On Fire TV, when an external camera is supported but not plugged in, both texts say
            // there is no camera, whatever isEnabled is.
            if (isFireTv && isExternalCameraSupported && !isExternalCameraConnected) {
                iconEnabledDescriptionRes = R.string.no_camera_content_description;
                buttonDescriptionRes = R.string.no_camera_content_description;
            } else {
                iconEnabledDescriptionRes = isEnabled
                        ? R.string.video_on_content_description
                        : R.string.video_on_disabled_content_description;
                buttonDescriptionRes = R.string.video_on;
            }
        }

        if (isFireTv) {
            // Only change the video icon on fire tv if the user has toggled the video state
            if (isVideoEnabled != currentVideoEnabledState) {
                // setAnimatableIcon starts the animation, so calling it with an unchanged state
                // would replay the transition.
                setAnimatableIcon(isVideoEnabled);
                currentVideoEnabledState = isVideoEnabled;
            }
        } else {
            // Other devices replace the icon and restart its animation on every call.
            setAnimatableIcon(isVideoEnabled);
        }
        buttonDescription.setText(buttonDescriptionRes);
        floatingActionButton.setContentDescription(
                floatingActionButtonWrapper.getResources().getString(iconEnabledDescriptionRes));

        // Tinting must follow setAnimatableIcon, because getDrawable() has to return the new icon;
        // when Fire TV skipped the swap, the existing icon is re-tinted.
        if (isEnabled && !isVideoEnabled) {
            // If enabled and off, show the light background and the light background icon tint
            setButtonTint(isFireTv ? R.color.starkColorButtonCommsDefault : R.color.action_button_background,
                    isFireTv  ? R.color.starkColorButtonCommsActivated : R.color.action_button_background_pressed,
                    isFireTv ? R.color.starkColorButtonCommsNormal : R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.video_toggle_light_background_icon_tint));

        } else {
            // Otherwise, show background which is tinted dark, and show drawable tinted white
            setButtonTint(isFireTv ? R.color.starkColorButtonCommsDefault : R.color.action_button_dark_background,
                    isFireTv ? R.color.starkColorButtonCommsActivated : R.color.action_button_dark_background_pressed,
                    isFireTv ? R.color.starkColorButtonCommsNormal : R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white));
        }
    }

    /**
     * @return the video state the button last showed
     */
    public final boolean isVideoOn() {
        return isVideoOn;
    }

    /**
     * The drawable plays the transition away from the current state, picked by size: 48dp when
     * small, 60dp otherwise.
     */
    private void setAnimatableIcon(boolean isVideoEnabled) {
        int resId;
        if (isButtonSizeSmall) {
            resId = isVideoEnabled ? R.drawable.f_ic_anim_video_on_off_48dp
                : R.drawable.f_ic_anim_video_off_on_48dp;
        } else {
            resId = isVideoEnabled ? R.drawable.f_ic_anim_video_on_off_60dp
                : R.drawable.f_ic_anim_video_off_on_60dp;
        }

        // Both animation resources must be AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animatedDrawable = (AnimationDrawable)
                floatingActionButtonWrapper.getResources().getDrawable(resId, null);
        floatingActionButton.setImageDrawable(animatedDrawable);
        animatedDrawable.start();
    }

    /**
     * Override button enabled/disabled styling for fire tv.
     *
     * @param isEnabled True is button is enabled, False otherwise.
     */
    @Override
    public final void setEnabled(final boolean isEnabled) {
        // Fire TV calls the base first and then overrides its opacity and tint; other devices
        // style the disabled state before the base call.
        if (isFireTv) {
            super.setEnabled(isEnabled);
            if (isEnabled) {
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                // If the button has focus, apply the focused styles
                if (floatingActionButtonWrapper.hasFocus()) {
                    // Focused uses the focused colour for the normal state too, so the background
                    // stays highlighted while focus is held.
                    setButtonTint(colorFocused, colorPressed, colorFocused);
                    floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                    // ARGB opaque black on the focused background, opaque white otherwise.
                    floatingActionButton.getDrawable().setTint(0xFF000000);
                } else {
                    floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                    floatingActionButton.getDrawable().setTint(0xFFFFFFFF);
                }
            } else {
                // Disabled icon and background share one opacity, so both fade together.
                setButtonTint(colorDefault, colorPressed, colorFocused);

                floatingActionButton.getDrawable().setTint(0xFFFFFFFF);
                floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_disabled_opacity_int));
            }
        } else {
            // Enabling adds no styling of its own here on these devices.
            if (!isEnabled) {
                floatingActionButton.setBackgroundTintList(
                        AppCompatResources.getColorStateList(floatingActionButton.getContext(), R.color.video_button_background_disabled));
                floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white_disable_alpha));
            }

            super.setEnabled(isEnabled);
        }
    }

    @Override
    /**
     * Set button is focused on or not.
     */
    public final void setButtonFocused(final boolean isFocused) {
        super.setButtonFocused(isFocused);
        // Focus styling only applies while enabled, matching the enabled Fire TV branch of
        // setEnabled, and applies on every device.
        if (isEnabled) {
            floatingActionButton.getDrawable().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
            if (isFocused) {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_int));
                floatingActionButton.getDrawable().setTint(0xFF000000);
            } else {
                floatingActionButton.getBackground().setAlpha(getIntValue(R.dimen.button_normal_opacity_background_int));
                floatingActionButton.getDrawable().setTint(0xFFFFFFFF);
            }
        }
    }
}

package com.amazon.comms.calling.app.view.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.contracts.buttons.presenters.CaptionButtonPresenterContract;
import com.amazon.comms.calling.app.contracts.buttons.views.CaptionButtonViewContract;

/**
 * This view layer component is used to toggle captions (`CC`)
 * The state of captions can be set to read on, or read off. A caption message can also be sent to
 * the UI so that the person can understand why they can't turn read on the captions
 */
public final class CaptionFloatingActionButtonWrapper extends FloatingActionButtonWrapper implements CaptionButtonViewContract {
    /**
     * Must be assigned before the first click, because the click listener calls it without a null
     * check.
     */
    public CaptionButtonPresenterContract captionButtonPresenterContract;


    public CaptionFloatingActionButtonWrapper(@NonNull LinearLayout floatingActionButtonWrapper) {
        super(floatingActionButtonWrapper);
        @ColorRes int pressedColorResId = R.color.action_button_background_pressed;
        @ColorRes int defaultColorResId = R.color.action_button_background;
        @ColorRes int focusedColorResId = R.color.colorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId, focusedColorResId);

        // One listener serves both the icon and its label, so tapping either toggles captions once
        // through the presenter.
        View.OnClickListener clickListener = new CaptionFloatingActionButtonWrapper$1(this);

        floatingActionButton.setOnClickListener(clickListener);
        buttonDescription.setOnClickListener(clickListener);
    }


    /**
     * Turns off and makes the button invisble and disabled
     */
    @Override
    public void hideFloatingCaptionButton() {
        // Disables before hiding; the show method reverses the order so the button is visible
        // before it becomes enabled.
        this.setEnabled(false);
        this.setClickable(false);
        floatingActionButtonWrapper.setVisibility(View.GONE);
    }

    /**
     * Turns on and makes the button visible and enabled
     */
    @Override
    public void showFloatingCaptionButton() {
        floatingActionButtonWrapper.setVisibility(View.VISIBLE);
        this.setEnabled(true);
        this.setClickable(true);
    }

    /**
     * Changes the state of the CaptionButton, by toggling the visual state of the
     * button.
     *
     * @param isCaptionVisualStateTurnedOn this boolean flag is what decides the visible state of
     *                                     the button, if true then it's the on state, vice versa.
     * @param shouldDisable                turns the button off / on
     */
    @Override
    public void toggleShowCaptionState(boolean isCaptionVisualStateTurnedOn, boolean shouldDisable) {
        @StringRes int showDescriptionResInt;
        @StringRes int buttonResInt;
        @DrawableRes int flagDrawableResId;

        // When captions are on, the label, description and icon offer the hide action; when off,
        // they offer the show action.
        if (isCaptionVisualStateTurnedOn) {
            showDescriptionResInt = R.string.caption_hide_content_description;
            buttonResInt = R.string.caption_hide;
            flagDrawableResId = R.drawable.selector_f_ic_closed_caption_off;
        } else {
            showDescriptionResInt = R.string.caption_show_content_description;
            buttonResInt = R.string.caption_show;
            flagDrawableResId = R.drawable.selector_f_ic_closed_caption;
        }

        buttonDescription.setText(buttonResInt);
        floatingActionButton.setContentDescription(
                floatingActionButtonWrapper.getResources().getString(showDescriptionResInt)
        );
        // The drawable is loaded with a null theme.
        Drawable newDrawable = floatingActionButtonWrapper.getResources().getDrawable(flagDrawableResId, null);
        floatingActionButton.setImageDrawable(newDrawable);

        // shouldDisable drives tint, enabled and clickable together, so these three never disagree
        // after this call.
        if (shouldDisable) {
            setButtonTint(false);
            this.setEnabled(false);
            this.setClickable(false);
        } else {
            setButtonTint(true);
            this.setEnabled(true);
            this.setClickable(true);
        }
    }

    /**
     * Turns the caption `CC` button into an `on / read on` state.
     */
    @Override
    public void setButtonClicked() {
        super.setButtonPressed();
    }

    @Override
    public void showCaptionMessage(@NonNull Context context, int contentResId) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. The message text must be the second child of the layout root,
        // or the cast or the text update fails.
        LinearLayout toastLayout = (LinearLayout) inflater.inflate(R.layout.caption_message_toast, null);
        TextView toastContainer = (TextView) toastLayout.getChildAt(1);
        toastContainer.setText(contentResId);
        Toast toast = new Toast(context);

        toast.setView(toastLayout);
        // Shown at the top of the screen, centered horizontally, with no offset.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Sets the correct setting for button tint based on whether or not the view layer
     * wants it to be on or off
     *
     * @param on determines what set of colors to use as well as a bool flag for the
     *           visibility of the button tint. If true, then the button tint is visible, vice versa,
     *           If false, it's not visible
     */
    private void setButtonTint(boolean on) {
        // The enabled look uses the dark background and a white icon; the disabled look uses the
        // lighter background and its own icon tint.
        if (on) {
            setButtonTint(R.color.action_button_dark_background, R.color.action_button_dark_background_pressed, R.color.colorButtonCommsNormal);
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.white));
        } else {
            setButtonTint(R.color.action_button_background, R.color.action_button_background_pressed, R.color.colorButtonCommsNormal);
            // Get tinting and colors for drawable
            floatingActionButton.getDrawable().setTint(getButtonColor(R.color.caption_toggle_light_background_icon_tint));
        }
    }


}

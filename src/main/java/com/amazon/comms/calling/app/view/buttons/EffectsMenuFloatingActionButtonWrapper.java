/*
 * Wraps the effects-menu button. The constructor sets dark background colors and attaches one
 * logging click listener to both the button and its description label, so a tap on either reaches
 * the presenter's onMenuButtonTapped. The presenter calls the show and hide methods to switch
 * visibility together with the enabled and clickable state. It calls showEffectsMessage to display
 * a long, top-centered toast whose text is chosen by a message-type string.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuViewContract;

/**
 * <p>
 * This class handles the effects menu button and its messages.
 * </p>
 */

public final class EffectsMenuFloatingActionButtonWrapper extends FloatingActionButtonWrapper implements
        EffectsMenuViewContract {
    /**
     * Public and not set by the constructor. The click listener reads it on each tap, so it must
     * be assigned before the first click.
     */
    public EffectsMenuPresenterContract effectsMenuPresenterContract;

    public EffectsMenuFloatingActionButtonWrapper(@NonNull ViewGroup floatingActionButtonWrapper) {

        super(floatingActionButtonWrapper);
        @ColorRes int pressedColorResId = R.color.action_button_dark_background_pressed;
        @ColorRes int defaultColorResId = R.color.action_button_dark_background;
        @ColorRes int focusedColorResId = R.color.colorButtonCommsNormal;

        super.initializeBackground(pressedColorResId, defaultColorResId, focusedColorResId);

        // One shared listener means taps on the label and on the button run the same logged
        // action.
        View.OnClickListener clickListener = new EffectsMenuFloatingActionButtonWrapper$1(this);

        floatingActionButton.setOnClickListener(clickListener);
        buttonDescription.setOnClickListener(clickListener);
    }


    /**
     * Turns off and makes the button invisble and disabled
     */
    @Override
    public void hideFloatingEffectsMenuButton() {
        this.setEnabled(false);
        this.setClickable(false);
        // GONE also removes the wrapper from layout, so neighbouring views reflow into its space.
        floatingActionButtonWrapper.setVisibility(View.GONE);
    }

    /**
     * Turns on and makes the button visible and enabled
     */
    @Override
    public void showFloatingEffectsMenuButton() {
        // The reverse order of hide: the wrapper becomes visible first, then enabled and
        // clickable.
        floatingActionButtonWrapper.setVisibility(View.VISIBLE);
        this.setEnabled(true);
        this.setClickable(true);
    }

    @Override
    public void showEffectsMessage(Context context, String messageType) {
        // Format the toast string according to the message type
        final StringBuilder toastMessageBuilder = new StringBuilder();
        // Matching is exact and case-sensitive. Only "APPLY EFFECT" and "REMOVE EFFECT" get
        // failure texts, and any other value gets the captions-on message. A null messageType
        // throws a NullPointerException here.
        if (messageType.equals("APPLY EFFECT")) {
            // Effect failed to apply
            toastMessageBuilder.append(context.getString(R.string.effects_failed_to_apply));
        } else if (messageType.equals("REMOVE EFFECT")) {
            // Effect failed to remove
            toastMessageBuilder.append(context.getString(R.string.effects_failed_to_remove));
        } else {
            // Effects are disabled when captions are on
            toastMessageBuilder.append(context.getString(R.string.effects_disabled_when_captions_on));
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        LinearLayout toastLayout = (LinearLayout) inflater.inflate(R.layout.effects_message_toast, null);
        // Depends on the layout's second child being a TextView. A different child order makes the
        // cast fail, or makes setText fail on null if there is no second child.
        TextView toastContainer = (TextView) toastLayout.getChildAt(1);
        toastContainer.setText(toastMessageBuilder);
        Toast toast = new Toast(context);

        toast.setView(toastLayout);
        // Pinned to the top center of the screen with no x or y offset.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
